// Stand-in for the browser core (ice.storm): what a pilot may ask of the core for its viewport, here rendering a URL or a loader into a target.
package ice.storm;

import java.awt.Container;
import java.net.URL;
import java.net.URLClassLoader;

public class PilotContext {

    private StormBase base;
    private Viewport viewport;

    PilotContext(StormBase base, Viewport viewport) {
        this.base = base;
        this.viewport = viewport;
    }

    public String getViewportId() {
        return viewport.getId();
    }

    /**
     * Renders url, with post as urlencoded form data when it isn't null, into the viewport named
     * by target: null, "" or _self this one, _parent, _top, a frame or window name, or else a new
     * window. The page shown in this viewport is sent as the Referer.
     */
    public void renderContent(String url, String post, String target) {
        ContentLoader loader = createLoader(url, post);
        String referer = (viewport.getPilot() == null) ? null : viewport.getPilot().getCurrentLocation();
        if (referer != null)
            loader.setReferer(referer); // the page of the link or form, as a browser sends it
        renderContent(loader, target, false);
    }

    /** The request for url, with post as urlencoded form data when it isn't null. */
    static ContentLoader createLoader(String url, String post) {
        ContentLoader loader;
        try {
            loader = new ContentLoader(new URL(url), null);
        } catch (Exception e) {
            loader = new ContentLoader(null, null);
            loader.exception = e;
        }
        if (post != null)
            loader.setPostData("application/x-www-form-urlencoded", post.getBytes());
        return loader;
    }

    public void renderContent(ContentLoader loader, String target, boolean reload) {
        base.render(base.resolveTarget(viewport, target), loader, true);
    }

    /** Tells the listeners of this viewport. */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        base.fire(viewport, name, oldValue, newValue);
    }

    /** Shows the pilot's content again, after a change of its size or of what it shows. */
    public void refresh() {
        java.awt.Component c = viewport.pilotComponent;
        if (c != null)
            c.repaint();
    }

    /** The viewport of this id or name. */
    public Viewport findViewportByName(String name) {
        return base.findViewport(name);
    }

    public Object getViewportProperty(String key) {
        return viewport.getProperty(key);
    }

    public Scripter getScripter(String language) {
        return base.getScripter(language);
    }

    public void clearContent(String mimeType, String viewportId) {
        base.clearContent(mimeType, viewportId);
    }

    /** Every type is shown: the stand-in has no settings that turn one off. */
    public boolean isMimeTypeEnabled(String mimeType) {
        return true;
    }

    public boolean isStopRequested() {
        return viewport.stopRequested;
    }

    public ClassLoader createURLClassLoader(URL[] urls) {
        return new URLClassLoader(urls, getClass().getClassLoader());
    }

    public void addViewportChild(Viewport child) {
        viewport.addChild(child);
    }

    public Container getContainer() {
        return viewport.container;
    }

    /** The stand-in keeps no active viewport. */
    public void becameActive() {
    }
}
