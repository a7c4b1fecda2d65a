package com.bravoria.blackwidow.engine;

import com.bravoria.blackwidow.options.ScenarioDefaults;
import com.bravoria.blackwidow.options.ScriptDefaults;
import com.bravoria.blackwidow.result.InstructionResult;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.test.Script;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A small web site on loopback, and a script played on it through PlaybackEngine as a virtual
 * user plays it. The site logs each request as "METHOD /path?query [body] cookie=...", and keeps its Referer.
 */
public class PlaySite {
    public interface Page {
        void serve(HttpExchange ex, String body) throws Exception;
    }

    final HttpServer server;
    final Map<String, Page> pages = new ConcurrentHashMap<>();
    final List<String> log = new CopyOnWriteArrayList<>();
    /** The Referer of each request that sent one, by request path and query. */
    final Map<String, String> referers = new ConcurrentHashMap<>();

    public PlaySite() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        server.createContext("/", ex -> {
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                String referer = ex.getRequestHeaders().getFirst("Referer");
                if (referer != null) referers.put(ex.getRequestURI().toString(), referer);
                log.add(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " [" + body + "]")
                        + (cookie == null ? "" : " cookie=" + cookie));
                Page p = pages.get(ex.getRequestURI().getPath());
                if (p == null) send(ex, 404, "<html><body>not found</body></html>");
                else p.serve(ex, body);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a page may wait for another user's request
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void page(String path, String title, String body) {
        pages.put(path, (ex, b) -> send(ex, 200, "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>"));
    }

    static void send(HttpExchange ex, int code, String html) throws Exception {
        byte[] b = html.getBytes("ISO-8859-1");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The script's actions read from script XML, as Script reads them from a script file. */
    public static List<TestScriptAction> actions(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(("<body>" + xml + "</body>").getBytes("UTF-8"))).getDocumentElement();
        List<TestScriptAction> actions = new ArrayList<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            List<Element> parts = new ArrayList<>();
            parts.add((Element) n);
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) parts.add((Element) c);
            actions.add(TestScriptAction.createAction(parts.toArray(new Element[0])));
        }
        return actions;
    }

    /** Plays the actions once as ScenarioThread does; the results are keyed by action id, and 1..3 for errors. */
    public static InstructionResultList play(List<TestScriptAction> actions) {
        InstructionResultList results = new InstructionResultList();
        for (TestScriptAction a : actions)
            results.add(a.getOptions().getId(), new InstructionResult(a.getOptions().getId()));
        for (long rc = 1; rc <= 3; rc++)
            results.add(rc, new InstructionResult(rc));
        PlaybackEngine pe = new PlaybackEngine(System.out);
        pe.setInstructionResultList(results);
        pe.setScenarioOptions(new ScenarioDefaults());
        pe.playScript(new Script(new ScriptDefaults(), new ArrayList<>(actions)).getInstructions());
        pe.cleanup();
        return results;
    }

    static InstructionResult result(InstructionResultList results, TestScriptAction a) throws Exception {
        return (InstructionResult) results.getResult(a.getOptions().getId());
    }
}
