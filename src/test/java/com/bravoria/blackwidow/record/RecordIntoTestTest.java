package com.bravoria.blackwidow.record;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.xml.parser.TestHandler;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.html.HTMLDocument;

/** /widow/Srecord?tname=T&cmd=updateTest: a script recorded into a test that exists, after a page that failed. */
public class RecordIntoTestTest {
    private ConsoleServer console;
    private RecordSite site;

    @Before
    public void start() throws Exception {
        console = new ConsoleServer();
        site = new RecordSite();
    }

    @After
    public void stop() throws Exception {
        site.stop();
        console.stop();
    }

    @Test
    public void recordsAScriptIntoTheTest() throws Exception {
        TestHandler existing = GlobalTestManager.getInstance().createDefaultTest();
        existing.writeDocument();
        String tname = existing.getTitle();
        GlobalTestManager.getInstance().addTest(tname);

        RecordingHost host = new RecordingHost();
        String t = URLEncoder.encode(tname, "UTF-8");
        host.load(console.base + "/widow/Sview?tname=" + t, console.base + "/widow/Srecord?tname=" + t + "&cmd=updateTest");
        String script = host.params.get("filename");
        site.open(host);
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        site.type("http://127.0.0.1:" + closed + "/", "Recording tips");    // the first address fails
        site.type(site.url("/start"), "Page not found");
        HTMLDocument start = site.next();
        Thread.sleep(300);
        RecordSite.click(RecordSite.text(start, "a", "Next page"));
        site.next();
        site.close();
        assertTrue(host.done().contains("tname=" + tname + "&sname=" + script + "\""));

        assertTrue(console.get("/widow/Stestscripts").contains(script));
        site.log.clear();
        InstructionResultList results = RecordSite.play(script);
        assertEquals(Arrays.asList("GET /start", "GET /next"), site.log);
        assertEquals(0, results.getResult(1L).getIterations());
    }
}
