// Stand-in for the browser core (ice.storm.StormBase): loads each request of a viewport on its own thread through java.net.URL, hands it to the pilot of its content type, keeps the history and fires the viewport's property events; no rendering, no scripts.
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

public class StormBase {

    private StormCallback callback;
    private String toolkit;
    private Scripter scripter;
    /** The top-level viewports. */
    private Vector viewports = new Vector();
    /** Pairs {listener, viewport id}; a listener hears its viewport and the frames in it. */
    private Vector listeners = new Vector();

    public StormBase() {
    }

    public void setCallback(StormCallback callback) {
        this.callback = callback;
        callback.init(this);
    }

    public StormCallback getCallback() {
        return callback;
    }

    public void setComponentToolkitName(String toolkit) {
        this.toolkit = toolkit;
    }

    public void addPropertyChangeListener(PropertyChangeListener l, String viewportId) {
        listeners.addElement(new Object[] {l, viewportId});
    }

    public void removePropertyChangeListener(PropertyChangeListener l, String viewportId) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Object[] pair = (Object[]) listeners.elementAt(i);
            if (pair[0] == l && pair[1].equals(viewportId))
                listeners.removeElementAt(i);
        }
    }

    /**
     * Renders url into the viewport whose id or name is target, or into a new top-level viewport
     * of that name. post, when not null, is sent as urlencoded form data.
     */
    public void renderContent(String url, String post, String target) {
        Viewport vp = findViewport(target);
        if (vp == null)
            vp = createTopLevel(target);
        render(vp, PilotContext.createLoader(url, post), true);
    }

    public boolean canGoBack(String viewportId) {
        Viewport vp = findViewport(viewportId);
        return vp != null && vp.historyIndex > 0;
    }

    public boolean canGoForward(String viewportId) {
        Viewport vp = findViewport(viewportId);
        return vp != null && vp.historyIndex < vp.history.size() - 1;
    }

    public void goBack(String viewportId) {
        if (canGoBack(viewportId))
            goHistory(findViewport(viewportId), -1);
    }

    public void goForward(String viewportId) {
        if (canGoForward(viewportId))
            goHistory(findViewport(viewportId), 1);
    }

    private void goHistory(Viewport vp, int step) {
        vp.historyIndex += step;
        render(vp, ((ContentLoader) vp.history.elementAt(vp.historyIndex)).copy(), false);
    }

    public void stopLoading(String viewportId) {
        Viewport vp = findViewport(viewportId);
        if (vp != null) {
            vp.loading = null;
            vp.stopRequested = true;
        }
    }

    public String getViewportState(String viewportId) {
        Viewport vp = findViewport(viewportId);
        if (vp == null)
            return "closed";
        return (vp.loading != null) ? "loading" : "idle";
    }

    public void closeViewport(String viewportId) {
        Viewport vp = findViewport(viewportId);
        if (vp == null || vp.getParent() != null)
            return;
        viewports.removeElement(vp);
        vp.dispose();
        if (callback != null)
            callback.disposeTopLevelContainer(vp);
    }

    public void dispose() {
        while (!viewports.isEmpty())
            closeViewport(((Viewport) viewports.lastElement()).getId());
    }

    private Viewport createTopLevel(String name) {
        Viewport vp = new Viewport(name);
        configureViewport(vp, null);
        return vp;
    }

    /** Adds vp as a top-level viewport, in a window of the callback's making. */
    public boolean configureViewport(Viewport vp, Object features) {
        viewports.addElement(vp);
        if (callback != null)
            vp.container = callback.createTopLevelContainer(vp);
        if (vp.container != null)
            vp.container.setLayout(new ViewportLayoutManager(vp));
        return true;
    }

    Viewport findViewport(String key) {
        for (int i = 0; i < viewports.size(); i++) {
            Viewport vp = find((Viewport) viewports.elementAt(i), key);
            if (vp != null)
                return vp;
        }
        return null;
    }

    private Viewport find(Viewport vp, String key) {
        if (vp.getId().equals(key) || (key != null && key.equals(vp.getName())))
            return vp;
        for (java.util.Enumeration e = vp.getChildren(); e.hasMoreElements(); ) {
            Viewport found = find((Viewport) e.nextElement(), key);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The viewport that a link or form of from names as its target. */
    Viewport resolveTarget(Viewport from, String target) {
        if (target == null || target.length() == 0 || target.equalsIgnoreCase("_self"))
            return from;
        Viewport top = from;
        while (top.getParent() != null)
            top = top.getParent();
        if (target.equalsIgnoreCase("_top"))
            return top;
        if (target.equalsIgnoreCase("_parent"))
            return (from.getParent() == null) ? from : from.getParent();
        Viewport vp = target.equalsIgnoreCase("_blank") ? null : findViewport(target);
        return (vp != null) ? vp : createTopLevel(target);
    }

    /**
     * Starts loading into vp, dropping any load still running there. "contentLoading" goes out
     * as "request" before this returns, then "location", "title" and "end", or "error", from the
     * loader thread.
     */
    void render(final Viewport vp, final ContentLoader loader, boolean addToHistory) {
        synchronized (vp) {
            vp.loading = loader;
            vp.stopRequested = false;
            if (addToHistory) {
                vp.history.setSize(vp.historyIndex + 1);
                vp.history.addElement(loader.copy());
                vp.historyIndex++;
            }
        }
        fire(vp, "contentLoading", loader, "request");
        Thread t = new Thread("Loading " + loader.getLocation()) {
            public void run() {
                load(vp, loader);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void load(Viewport vp, ContentLoader loader) {
        try {
            loader.load();
            String type = loader.getContentType();
            Pilot pilot = createPilot(vp, type);
            synchronized (vp) {
                if (vp.loading != loader)
                    return; // stopped, or replaced by a newer request
                vp.removeChildren();
                vp.setPilot(pilot);
            }
            pilot.clear(type);
            pilot.parse(loader);
            if (pilot instanceof ice.pilots.applet.ThePilot && ((ice.pilots.applet.ThePilot) pilot).getApplet() == null)
                throw new java.io.IOException("Applet not loaded: " + loader.getLocation());
            synchronized (vp) {
                if (vp.loading != loader)
                    return;
                vp.loading = null;
            }
            fire(vp, "location", null, loader.getLocation());
            if (pilot instanceof ThePilot)
                fire(vp, "title", null, ((HTMLDocument) ((ThePilot) pilot).getDocument()).getTitle());
            fire(vp, "contentLoading", loader, "end");
            if (pilot instanceof ThePilot) {
                loadFrames(vp, (HTMLDocument) ((ThePilot) pilot).getDocument());
                ((ThePilot) pilot).layoutEmbeddedObjects();
            }
        } catch (Throwable e) {
            synchronized (vp) {
                if (vp.loading != loader)
                    return;
                vp.loading = null;
            }
            loader.exception = e;
            fire(vp, "contentLoading", loader, "error");
        }
    }

    /**
     * The pilot for a content type, by class name as the host loads it: ice.pilots.NAME.ThePilot
     * for text/html html4, text/plain text, image/* image, audio and video jmf, application/pdf
     * pdf, application/java applet, anything else notsupported. Its type is the toolkit's name.
     */
    private Pilot createPilot(Viewport vp, String type) throws Exception {
        String t = (type == null) ? "" : type.toLowerCase();
        String name = t.startsWith("text/html") ? "html4" : t.startsWith("text/plain") ? "text"
                : t.startsWith("image/") ? "image" : (t.startsWith("audio/") || t.startsWith("video/")) ? "jmf"
                : t.startsWith("application/pdf") ? "pdf" : t.startsWith("application/java") ? "applet" : "notsupported";
        Pilot pilot = (Pilot) Class.forName("ice.pilots." + name + ".ThePilot").getDeclaredConstructor().newInstance();
        pilot.init(new PilotContext(this, vp), toolkit);
        return pilot;
    }

    /** Shows an empty page of the type in the viewport: its pilot parses no content. */
    public void clearContent(String mimeType, String viewportId) {
        Viewport vp = findViewport(viewportId);
        if (vp == null)
            return;
        try {
            Pilot pilot = createPilot(vp, mimeType);
            synchronized (vp) {
                vp.loading = null;
                vp.removeChildren();
                vp.setPilot(pilot);
            }
            pilot.clear(mimeType);
            pilot.parse(new ContentLoader(null, mimeType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The script engine for ECMAScript (JavaScript), ice.scripters.js.TheScripter loaded by
     * name and started once; null for other languages or when it isn't there.
     */
    public synchronized Scripter getScripter(String language) {
        if (!"ECMAScript".equalsIgnoreCase(language) && !"JavaScript".equalsIgnoreCase(language))
            return null;
        if (scripter == null) {
            try {
                scripter = (Scripter) Class.forName("ice.scripters.js.TheScripter").getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
            scripter.init(this);
        }
        return scripter;
    }

    /**
     * Each frame and iframe is loaded into a child viewport named like it; one without a src is an
     * empty page that ends loading at once.
     */
    private void loadFrames(Viewport vp, HTMLDocument doc) {
        String[] tags = {"frame", "iframe"};
        for (int t = 0; t < tags.length; t++) {
            NodeList frames = doc.getElementsByTagName(tags[t]);
            for (int i = 0; i < frames.getLength(); i++) {
                Element frame = (Element) frames.item(i);
                String src = frame.getAttribute("src");
                Viewport child = new Viewport(frame.getAttribute("name"));
                vp.addChild(child);
                if (src == null || src.length() == 0) {
                    clearContent("text/html", child.getId());
                    fire(child, "contentLoading", null, "end");
                    continue;
                }
                ContentLoader loader;
                try {
                    loader = new ContentLoader(new URL(new URL(doc.getURL()), src), null);
                } catch (Exception e) {
                    loader = new ContentLoader(null, null);
                    loader.exception = e;
                }
                render(child, loader, true);
            }
        }
    }

    void fire(Viewport source, String property, Object oldValue, Object newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(source, property, oldValue, newValue);
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            Object[] pair = (Object[]) all[i];
            for (Viewport vp = source; vp != null; vp = vp.getParent()) {
                if (vp.getId().equals(pair[1])) {
                    ((PropertyChangeListener) pair[0]).propertyChange(event);
                    break;
                }
            }
        }
    }
}
