// Stand-in for the browser core's HTML layout (ice.pilots.html4): moves the focus among a page's controls on Tab and mouse presses; with no layout to find the controls by place, it leaves the focus where it is.
package ice.pilots.html4;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class FocusManager implements EventListener {

    public FocusManager(DDocument doc, CSSLayout layout) {
    }

    public void handleEvent(Event evt) {
    }
}
