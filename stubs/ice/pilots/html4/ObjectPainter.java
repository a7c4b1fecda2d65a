// Stand-in for the browser core's HTML layout (ice.pilots.html4): what draws an embedded object (image, form control, frame, applet) in a page.
package ice.pilots.html4;

public interface ObjectPainter {

    public void dispose();
}
