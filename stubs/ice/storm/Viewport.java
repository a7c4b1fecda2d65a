// Stand-in for the browser core (ice.storm): a window, frame or embedded object holding one pilot, with its history and child frames; no rendering.
package ice.storm;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Viewport implements ice.pilots.html4.ObjectPainter {

    private static int count;

    private String id;
    private String name;
    private Viewport parent;
    private Vector children = new Vector();
    private Hashtable properties = new Hashtable();
    protected Pilot pilot;
    /** The pilot's component, shown in container when the viewport has one. */
    protected Component pilotComponent;
    protected Container container;

    /** Requests in the order shown, and the index of the one shown now. */
    Vector history = new Vector();
    int historyIndex = -1;
    /** The load in progress; a loader thread whose loader is no longer this one drops its result. */
    ContentLoader loading;
    /** Set by stopLoading until the next request. */
    boolean stopRequested;

    public Viewport() {
        this(null);
    }

    public Viewport(String name) {
        synchronized (Viewport.class) {
            id = "viewport" + (++count);
        }
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Viewport getParent() {
        return parent;
    }

    public Enumeration getChildren() {
        return ((Vector) children.clone()).elements();
    }

    void addChild(Viewport child) {
        child.parent = this;
        children.addElement(child);
    }

    void removeChildren() {
        for (int i = 0; i < children.size(); i++)
            ((Viewport) children.elementAt(i)).dispose();
        children.removeAllElements();
    }

    public Pilot getPilot() {
        return pilot;
    }

    /** Disposes of the old pilot, then shows the new one's component in the container. */
    public void setPilot(Pilot pilot) {
        if (this.pilot != null && this.pilot != pilot)
            removePilot();
        this.pilot = pilot;
        pilotComponent = (pilot == null) ? null : pilot.createComponent();
        if (container != null && pilotComponent != null) {
            container.add(pilotComponent);
            container.validate();
        }
    }

    public Component getPilotComponent() {
        return pilotComponent;
    }

    protected void removePilot() {
        if (container != null && pilotComponent != null)
            container.remove(pilotComponent);
        pilotComponent = null;
        if (pilot != null)
            pilot.dispose();
        pilot = null;
    }

    public Object getProperty(String key) {
        return (key == null) ? null : properties.get(key);
    }

    public void setProperty(String key, Object value) {
        if (key == null)
            return;
        if (value == null)
            properties.remove(key);
        else
            properties.put(key, value);
    }

    public void dispose() {
        loading = null;
        removeChildren();
        setPilot(null);
    }
}
