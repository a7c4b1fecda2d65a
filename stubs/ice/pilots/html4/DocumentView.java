// Stand-in for the browser core's HTML layout (ice.pilots.html4): the scrollable view of a laid-out page.
package ice.pilots.html4;

import java.awt.Dimension;
import java.awt.Point;

public interface DocumentView {

    public void setScrollPosition(int x, int y);

    public Point getScrollPosition(Point p);

    public Dimension getViewDimension(Dimension d);
}
