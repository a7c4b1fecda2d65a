// Stand-in for the browser core (ice.storm): what a pilot may ask of the core for its viewport, here rendering a URL or a loader into a target.
package ice.storm;

import java.net.URL;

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
     * window.
     */
    public void renderContent(String url, String post, String target) {
        URL u = null;
        ContentLoader loader;
        try {
            u = new URL(url);
            loader = new ContentLoader(u, null);
        } catch (Exception e) {
            loader = new ContentLoader(null, null);
            loader.exception = e;
        }
        if (post != null)
            loader.setPostData("application/x-www-form-urlencoded", post.getBytes());
        renderContent(loader, target, false);
    }

    public void renderContent(ContentLoader loader, String target, boolean reload) {
        base.render(base.resolveTarget(viewport, target), loader, true);
    }
}
