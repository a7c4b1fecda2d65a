// Stand-in for the browser core's DOM (ice.pilots.html4): a view of a Xerces HTML applet element.
package ice.pilots.html4;

public class DAppletElement extends DElement {

    DAppletElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }

    /** Whether the element and its parameters are parsed; the page is parsed whole before its views are made. */
    public boolean isLoaded() {
        return true;
    }
}
