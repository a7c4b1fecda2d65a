// Stand-in for the browser core's HTML layout (ice.pilots.html4): what scrolls a page's view to a place or by a step.
package ice.pilots.html4;

public interface ScrollHandler {

    /** Scrolls so that x, y is at the top left. */
    public void scrollRequest(int x, int y);

    /** 1 line up, 2 line down, 3 left, 4 right, 5 page up, 6 page down, 7 top, 8 end. */
    public void scrollRequest(int step);

    public void dispose();
}
