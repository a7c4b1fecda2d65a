// Stand-in for the browser core's link element (ice.pilots.html4): a view of a Xerces HTML a element whose click() acts like a user's click.
package ice.pilots.html4;

public class DAnchorElement extends DElement {

    DAnchorElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }

    /** Fires a click at the link; unless a listener cancels it, the link's href is followed. */
    public void click() {
        DOMEvent evt = doc.createDOMEvent(1);
        evt.initEvent("click", true, true);
        dispatchEvent(evt);
    }
}
