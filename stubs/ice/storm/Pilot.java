// Stand-in for the browser core (ice.storm): the content handler of one viewport, chosen by content type.
package ice.storm;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;

public abstract class Pilot {

    protected PilotContext context;

    public void init(PilotContext context, String type) {
        this.context = context;
    }

    public PilotContext getPilotContext() {
        return context;
    }

    public String getViewportId() {
        return context.getViewportId();
    }

    /** Tells the listeners of the pilot's viewport that a property of the content changed. */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        context.firePropertyChange(name, oldValue, newValue);
    }

    /** The component showing the content; the core asks for it before parse. None by default. */
    public Component createComponent() {
        return null;
    }

    /** Called with the content type before each parse. */
    public void clear(String type) {
    }

    public abstract void parse(ContentLoader loader) throws IOException;

    /** The URL that relative links of the content resolve against; none by default. */
    public URL getBaseLocation() {
        return null;
    }

    public String getCurrentLocation() {
        URL u = getBaseLocation();
        return (u == null) ? null : u.toExternalForm();
    }

    /** A script changed the content; a pilot that shows it shows it again. */
    public void modifiedByScript() {
    }

    /** The bridge for a script engine to the content; none by default. */
    public ScriptDriver createScriptDriver(String language, Scripter scripter, String viewportId) {
        return null;
    }

    /** 256 is 100 %. */
    public void setZoom(int zoom) {
    }

    public void setFont(Font font) {
    }

    public void dispose() {
    }
}
