// Stand-in for the browser core's image pilot (ice.pilots.image): the component that lets the pilot paint its image.
package ice.pilots.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class ImageComponent extends Component {

    private ThePilot pilot;

    public ImageComponent(ThePilot pilot) {
        this.pilot = pilot;
    }

    public Dimension getPreferredSize() {
        return new Dimension(pilot.getWidth(), pilot.getHeight());
    }

    public void paint(Graphics g) {
        pilot.paint(g);
    }
}
