// Stand-in for the browser core's CSS layout engine (ice.pilots.html4): keeps the zoom, the selection and the listeners of a page's layout; it lays nothing out, so the page has no size.
package ice.pilots.html4;

import java.util.Vector;

public class CSSLayout {

    private int zoom = 256;
    private Vector listeners = new Vector();
    private FocusManager focusManager;
    /** The selected area and the scroll position it was made at; null for none. */
    private int[] selection;

    public void addCSSLayoutListener(CSSLayoutListener l) {
        listeners.addElement(l);
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    /** 256 is 100 %. */
    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(zoom, 16);
    }

    public void setFocusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void setSelection(int x1, int y1, int x2, int y2, int sx, int sy) {
        selection = new int[] {x1, y1, x2, y2, sx, sy};
    }

    public void clearSelection() {
        selection = null;
    }

    /** An event of the view; the layout finds no target for it, having laid nothing out. */
    public void handleEvent(DOMUIEvent evt) {
    }
}
