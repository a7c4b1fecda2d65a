// Stand-in for the browser core (ice.storm): a pilot that paints itself into a region of its host, at a size the host may set.
package ice.storm;

import java.awt.Graphics;

public abstract class LPilot extends Pilot {

    public abstract void paint(Graphics g);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setSize(int width, int height);
}
