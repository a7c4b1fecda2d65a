package com.bravoria.blackwidow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.test.TestScriptAction;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Navigation played by a virtual user through PlaybackEngine on a site on loopback. */
public class PlaybackNavigationTest {
    private PlaySite site;

    @Before
    public void start() throws Exception {
        site = new PlaySite();
        site.page("/a", "A", "page a");
        site.page("/b", "B", "page b");
    }

    @After
    public void stop() {
        site.server.stop(0);
    }

    private String go(String path) {
        return "<go direction='to' url='" + site.url(path) + "' frame='1' page_load='true'/>";
    }

    @Test
    public void goesToPagesBackForwardAndThinks() throws Exception {
        List<TestScriptAction> actions = PlaySite.actions(go("/a") + go("/b")
                + "<go direction='back' frame='1'/><go direction='forward' frame='1'/>"
                + "<browse page='B' for='300' frame='1'/>");
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(Arrays.asList("GET /a", "GET /b", "GET /a", "GET /b"), site.log);
        for (TestScriptAction a : actions) {
            assertEquals(a.toString(), 1, PlaySite.result(results, a).getIterations());
            assertEquals(a.toString(), 0, PlaySite.result(results, a).getFailures(2));
        }
        assertTrue(PlaySite.result(results, actions.get(4)).getAverage() >= 240);
    }

    @Test
    public void followsARedirect() throws Exception {
        site.pages.put("/old", (ex, body) -> {
            ex.getResponseHeaders().set("Location", site.url("/b"));
            ex.sendResponseHeaders(302, -1);
        });
        List<TestScriptAction> actions = PlaySite.actions(go("/old") + go("/a"));
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(Arrays.asList("GET /old", "GET /b", "GET /a"), site.log);
        assertEquals(0, PlaySite.result(results, actions.get(0)).getFailures(2));
    }

    @Test
    public void sendsTheSessionCookieBack() throws Exception {
        site.pages.put("/login", (ex, body) -> {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/; HttpOnly");
            PlaySite.send(ex, 200, "<html><body>in</body></html>");
        });
        PlaySite.play(PlaySite.actions(go("/login") + go("/a")));

        assertEquals(Arrays.asList("GET /login", "GET /a cookie=JSESSIONID=abc123"), site.log);
    }

    @Test
    public void keepsEachUsersCookiesApart() throws Exception {
        CountDownLatch otherStarted = new CountDownLatch(1), loggedIn = new CountDownLatch(1);
        site.pages.put("/login", (ex, body) -> {
            otherStarted.await(); // the other user's engine is made meanwhile
            ex.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
            PlaySite.send(ex, 200, "<html><body>in</body></html>");
        });
        site.pages.put("/wait", (ex, body) -> {
            otherStarted.countDown();
            loggedIn.await();
            PlaySite.send(ex, 200, "<html><body>waited</body></html>");
        });
        site.pages.put("/in", (ex, body) -> {
            loggedIn.countDown();
            PlaySite.send(ex, 200, "<html><body>in</body></html>");
        });
        Thread user = new Thread(() -> {
            try {
                PlaySite.play(PlaySite.actions(go("/login") + go("/in")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        user.start();
        PlaySite.play(PlaySite.actions(go("/wait") + go("/b")));
        user.join();

        assertTrue(site.log.toString(), site.log.contains("GET /in cookie=sid=s1"));
        assertTrue(site.log.toString(), site.log.contains("GET /b"));
    }

    @Test
    public void logsAnUnreachablePageAsAFailureAndEndsTheScript() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        List<TestScriptAction> actions = PlaySite.actions(
                "<go direction='to' url='http://localhost:" + closed + "/x' frame='1' page_load='true'/>" + go("/a"));
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(1, PlaySite.result(results, actions.get(0)).getFailures(2));
        assertEquals(1, results.getResult(2L).getIterations());
        assertEquals(0, PlaySite.result(results, actions.get(1)).getIterations());
        assertTrue(site.log.isEmpty());
    }
}
