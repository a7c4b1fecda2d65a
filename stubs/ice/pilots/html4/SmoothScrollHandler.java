// Stand-in for the browser core's HTML layout (ice.pilots.html4): the smooth scroller, here scrolling at once like the default one.
package ice.pilots.html4;

public class SmoothScrollHandler extends DefaultScrollHandler {

    public SmoothScrollHandler(DocumentView view) {
        super(view);
    }
}
