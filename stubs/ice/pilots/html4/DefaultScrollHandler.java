// Stand-in for the browser core's HTML layout (ice.pilots.html4): scrolls a page's view at once, by lines of 16 pixels or by pages of the view's height.
package ice.pilots.html4;

import java.awt.Dimension;
import java.awt.Point;

public class DefaultScrollHandler implements ScrollHandler {

    private static final int LINE = 16;
    private DocumentView view;

    public DefaultScrollHandler(DocumentView view) {
        this.view = view;
    }

    public void scrollRequest(int x, int y) {
        if (view != null)
            view.setScrollPosition(x, y);
    }

    public void scrollRequest(int step) {
        if (view == null)
            return;
        Point p = view.getScrollPosition(new Point());
        int page = view.getViewDimension(new Dimension()).height;
        switch (step) {
        case 1: p.y -= LINE; break;
        case 2: p.y += LINE; break;
        case 3: p.x -= LINE; break;
        case 4: p.x += LINE; break;
        case 5: p.y -= page; break;
        case 6: p.y += page; break;
        case 7: p.y = 0; break;
        case 8: p.y = Integer.MAX_VALUE / 2; break;
        default: return;
        }
        view.setScrollPosition(Math.max(p.x, 0), Math.max(p.y, 0));
    }

    public void dispose() {
        view = null;
    }
}
