// Stand-in for the browser core's applet pilot (ice.pilots.applet): one entry of the applet viewer's event queue, a state change or a page to show.
package ice.pilots.applet;

import java.net.URL;

class AppletEvent {

    int id;
    AppletEvent next;
    URL url;
    String targetFrame;

    AppletEvent(int id) {
        this.id = id;
    }

    AppletEvent(int id, URL url, String targetFrame) {
        this.id = id;
        this.url = url;
        this.targetFrame = targetFrame;
    }
}
