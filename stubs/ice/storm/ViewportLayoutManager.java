// Stand-in for the browser core (ice.storm): lays a viewport's pilot component over the whole of its container.
package ice.storm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class ViewportLayoutManager implements LayoutManager {

    private Viewport viewport;

    public ViewportLayoutManager(Viewport viewport) {
        this.viewport = viewport;
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Component c = viewport.pilotComponent;
        return (c == null) ? new Dimension(0, 0) : c.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
        Component c = viewport.pilotComponent;
        if (c != null && c.getParent() == parent) {
            Insets in = parent.getInsets();
            c.setBounds(in.left, in.top, parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
        }
    }
}
