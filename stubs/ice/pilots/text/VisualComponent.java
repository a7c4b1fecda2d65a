// Stand-in for the browser core's text pilot (ice.pilots.text): the component of a toolkit that shows the text.
package ice.pilots.text;

import java.awt.Font;

public interface VisualComponent {

    public Font getTheFont();

    public void setTheFont(Font font);

    public void setTheText(String text);
}
