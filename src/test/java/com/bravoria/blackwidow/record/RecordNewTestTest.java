package com.bravoria.blackwidow.record;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;
import com.bravoria.blackwidow.result.InstructionResultList;

import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DSelectElement;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.html.HTMLDocument;

/** /widow/Srecord?cmd=creDefTest: a new test recorded on a site, saved, listed and played back. */
public class RecordNewTestTest {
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
    public void recordsPagesALinkAFormAndASelectIntoANewTest() throws Exception {
        RecordingHost host = new RecordingHost();
        host.load(console.base + "/widow/Stest", console.base + "/widow/Srecord?cmd=creDefTest");
        String script = host.params.get("filename");
        site.open(host);

        site.type(site.url("/frames"), "Recording tips");
        site.type(site.url("/start"), "Page not found");    // the frames were not found: the error page shows
        HTMLDocument start = site.next();
        Thread.sleep(300);
        RecordSite.click(RecordSite.text(start, "p", "Next page"));    // plain text, not the link
        RecordSite.click(RecordSite.text(start, "a", "Next page"));
        HTMLDocument search = site.next();
        Thread.sleep(300);
        ((DInputElement) search.getElementsByTagName("input").item(0)).setValue("blue shoes");
        ((DSelectElement) search.getElementsByTagName("select").item(0)).setSelectedIndex(2, true);
        ((DInputElement) search.getElementsByTagName("input").item(1)).click();
        site.next();
        Thread.sleep(300);
        site.close();
        assertTrue(host.done().contains("&sname=" + script + "\""));    // the test's page lists it

        String xml = new String(Files.readAllBytes(new File(console.home, "xmldata/script/" + script).toPath()), "ISO-8859-1");
        assertTrue(xml, xml.matches("(?s).*<go [^>]*url=\"" + site.url("/start") + "\"/>"
                + "<browse for=\"[3-9]\\d\\d\" page=\"Shop start\"[^>]*/>"
                + "<click [^>]*match=\"1-1\"[^>]*text=\"Next page\"/>"
                + "<browse for=\"[3-9]\\d\\d\" page=\"Shop search\"[^>]*/>"
                + "<select [^>]*name=\"size\"[^>]*/>"
                + "<form [^>]*><type changed=\"true\" data=\"blue shoes\"[^>]*/>"
                + "<select changed=\"true\"[^>]*/><submit changed=\"true\" [^>]*name=\"go\"[^>]*/>"
                + "<submit changed=\"false\" [^>]*name=\"other\"[^>]*/></form>"
                + "<browse [^>]*page=\"Shop results\"[^>]*/></body>.*"));
        assertTrue(console.get("/widow/Stestscripts").contains(script));

        site.log.clear();
        InstructionResultList results = RecordSite.play(script);
        assertEquals(Arrays.asList("GET /start", "GET /next", "GET /result?q=blue+shoes&size=L&go=Search"), site.log);
        for (long rc = 1; rc <= 3; rc++)
            assertEquals(0, results.getResult(rc).getIterations());
    }
}
