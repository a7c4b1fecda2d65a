// Stand-in for the browser core's HTML layout (ice.pilots.html4): the box of an embedded object, at a place inside its parent box; it notes the requests for a new layout or painting that the layout engine, not here, would serve.
package ice.pilots.html4;

import java.awt.Point;

public class ObjectBox {

    ObjectBox parent;
    int x, y;
    boolean valid = true;
    boolean reflowRequested;
    boolean repaintRequested;

    /** Adds this box's place on the page to p. */
    public void findAbsolutePosition(Point p) {
        for (ObjectBox b = this; b != null; b = b.parent)
            p.translate(b.x, b.y);
    }

    public void invalidate() {
        valid = false;
    }

    public void reqReflow() {
        reflowRequested = true;
    }

    public void reqRepaint() {
        repaintRequested = true;
    }
}
