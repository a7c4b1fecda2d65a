package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.engine.PlaySite;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.test.Script;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.sun.net.httpserver.HttpServer;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DOMEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;

/**
 * A small shop on loopback (pages /start, /next with a search form, /result, and /frames whose two
 * frames are not found), and a user who records on it in the applet's browser window. The core renders nothing, so the user's
 * clicks are DOM events dispatched on the loaded document, as its renderer sends them.
 */
public class RecordSite {
    final HttpServer server;
    final List<String> log = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<HTMLDocument> pages = new LinkedBlockingQueue<>();
    private HTMLDocument loaded;

    public RecordSite() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            log.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String body = path.equals("/start") ? page("Shop start", "<p>Next page</p><a href='/next'>Next page</a>")
                : path.equals("/next") ? page("Shop search", "<form action='/result'><input type='text' name='q'>"
                    + "<select name='size' onchange='sized()'><option value='S'>S<option value='M'>M<option value='L'>L</select>"
                    + "<input type='submit' name='go' value='Search'><input type='submit' name='other' value='Lucky'></form>")
                : path.equals("/frames") ? "<html><head><title>Shop frames</title></head>"
                    + "<frameset cols='50%,50%'><frame name='left' src='/gone/left'><frame name='right' src='/gone/right'></frameset></html>"
                : path.startsWith("/gone/") ? page("Not found", "Not found")
                : page("Shop results", "Results");
            byte[] b = body.getBytes("ISO-8859-1");
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(path.startsWith("/gone/") ? 404 : 200, b.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(b); }
        });
        server.start();
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Shows the record page's applet and hears which page the recording window has loaded. */
    public void open(RecordingHost host) throws Exception {
        host.show(null);
        Field f = RecordingApplet.class.getDeclaredField("eventManager");
        f.setAccessible(true);
        ((BrowserEventManager) f.get(host.applet)).addBrowserListener(e -> {
            if (e.getId() == BrowserEvent.CONTENT_LOADED) loaded = (HTMLDocument) e.getDocument();
            if (e.getId() == BrowserEvent.CONTENT_FULLY_LOADED) pages.add(loaded);
        });
    }

    /** The user types the address in the recording window and waits for the page. */
    public HTMLDocument go(String path) throws Exception {
        type(url(path), "Recording tips");
        return next();
    }

    /** The user types an address once the recording window shows the page titled shown. */
    public void type(String url, String shown) throws Exception {
        for (int i = 0; i < 100 && !browser().getTitle().equals(shown); i++)
            Thread.sleep(100);
        Thread.sleep(200);
        TextField address = find(browser());
        address.setText(url);
        address.dispatchEvent(new ActionEvent(address, ActionEvent.ACTION_PERFORMED, url));
    }

    /** The next page loaded, after the user spent a while on the current one. */
    public HTMLDocument next() throws Exception {
        HTMLDocument doc = pages.poll(20, TimeUnit.SECONDS);
        if (doc == null) throw new AssertionError("no page loaded");
        return doc;
    }

    /** A click on a node, as the renderer sends it. */
    public static void click(Node node) {
        DOMEvent e = ((DDocument) node.getOwnerDocument()).createDOMEvent(1);
        e.initEvent("click", true, true);
        ((DNode) node).dispatchEvent(e);
    }

    /** The text node of the page that reads text, under the element with tag. */
    public static Node text(HTMLDocument doc, String tag, String text) {
        Node n = doc.getElementsByTagName(tag).item(0).getFirstChild();
        if (!text.equals(n.getNodeValue())) throw new AssertionError(n);
        return n;
    }

    /** The user closes the recording window, which stops the recording. */
    public void close() {
        Frame b = browser();
        b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING));
    }

    private static Frame browser() {
        for (Frame f : Frame.getFrames())
            if (f instanceof Browser && f.isDisplayable()) return f;
        throw new AssertionError("no recording window");
    }

    private static TextField find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof TextField) return (TextField) child;
            if (child instanceof Container && find((Container) child) != null) return find((Container) child);
        }
        return null;
    }

    /** Plays the saved script once as a virtual user; the result list of the run. */
    public static InstructionResultList play(String scriptFile) throws Exception {
        List<TestScriptAction> actions = new ArrayList<>();
        for (Iterator it = new Script(scriptFile).getInstructions(); it.hasNext(); )
            actions.add((TestScriptAction) it.next());
        return PlaySite.play(actions);
    }

    public void stop() {
        server.stop(0);
    }
}
