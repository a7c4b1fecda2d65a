package com.bravoria.blackwidow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.test.TestScriptAction;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/** A virtual user loads a plain-text page, an image, a page of an unknown type, applets and frames through their pilots, each timed. */
public class PlaybackPilotsTest {
    private PlaySite site;

    @After
    public void stop() {
        site.server.stop(0);
    }

    private void serve(String path, String type, byte[] body) {
        site.pages.put(path, (ex, b) -> {
            Thread.sleep(150);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private String go(String path) {
        return "<go direction='to' url='" + site.url(path) + "' frame='1' page_load='true'/>";
    }

    @Test
    public void loadsEachPageThroughItsPilotAndTimesIt() throws Exception {
        site = new PlaySite();
        serve("/t.txt", "text/plain", "plain text\n".getBytes());
        // a GIF of one pixel
        serve("/i.gif", "image/gif", new byte[] {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33,
                -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59});
        serve("/x.bin", "application/x-thing", new byte[] {1, 2, 3});
        List<TestScriptAction> actions = PlaySite.actions(go("/t.txt") + go("/i.gif") + go("/x.bin"));
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(Arrays.asList("GET /t.txt", "GET /i.gif", "GET /x.bin"), site.log);
        for (TestScriptAction a : actions) {
            assertEquals(a.toString(), 1, PlaySite.result(results, a).getIterations());
            assertEquals(a.toString(), 0, PlaySite.result(results, a).getFailures(2));
            assertTrue(a.toString(), PlaySite.result(results, a).getAverage() >= 150);
        }
    }

    /** Serves an applet class Hello at /Hello.class, compiled here. */
    private void serveHello() throws Exception {
        File dir = Files.createTempDirectory("applet").toFile();
        File src = new File(dir, "Hello.java");
        Files.write(src.toPath(), "public class Hello extends java.applet.Applet {}".getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
        serve("/Hello.class", "application/octet-stream", Files.readAllBytes(new File(dir, "Hello.class").toPath()));
    }

    @Test
    public void loadsAPageWithAnAppletAndFailsAtOnceOnAMissingOne() throws Exception {
        site = new PlaySite();
        serveHello();
        site.page("/applet", "Applet", "<applet code='Hello.class' width='10' height='10'><param name='who' value='me'></applet>");
        site.page("/missing", "Missing", "<applet code='Missing.class' width='10' height='10'></applet>");
        site.page("/b", "B", "page b");
        List<TestScriptAction> actions = PlaySite.actions(go("/applet") + go("/b") + go("/missing") + go("/b"));
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(Arrays.asList("GET /applet", "GET /Hello.class", "GET /b", "GET /missing", "GET /Missing.class"), site.log);
        assertEquals(0, PlaySite.result(results, actions.get(0)).getFailures(2) + PlaySite.result(results, actions.get(0)).getFailures(3));
        assertEquals(1, PlaySite.result(results, actions.get(2)).getFailures(2));
        assertTrue(PlaySite.result(results, actions.get(2)).getAverage() < 10000);
    }

    @Test
    public void loadsAnAppletWhoseArchiveDoesNotResolveFromItsPage() throws Exception {
        site = new PlaySite();
        serveHello();
        site.page("/applet-with-bad-archive", "Applet", "<applet code='Hello.class' archive='nope:x.jar' width='10' height='10'></applet>");
        site.page("/b", "B", "page b");
        List<TestScriptAction> actions = PlaySite.actions(go("/applet-with-bad-archive") + go("/b"));
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(Arrays.asList("GET /applet-with-bad-archive", "GET /Hello.class", "GET /b"), site.log);
        assertEquals(0, PlaySite.result(results, actions.get(0)).getFailures(2) + PlaySite.result(results, actions.get(0)).getFailures(3));
    }

    @Test
    public void loadsAPageWithAnEmptyFrame() throws Exception {
        site = new PlaySite();
        site.page("/frame", "Frame", "<iframe name='empty'></iframe>");
        site.page("/b", "B", "page b");
        List<TestScriptAction> actions = PlaySite.actions(go("/frame") + go("/b"));
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(Arrays.asList("GET /frame", "GET /b"), site.log);
        assertEquals(0, PlaySite.result(results, actions.get(0)).getFailures(3));
        assertTrue(PlaySite.result(results, actions.get(0)).getAverage() < 10000);
    }
}
