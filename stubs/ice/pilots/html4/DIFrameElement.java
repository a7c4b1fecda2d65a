// Stand-in for the browser core's DOM (ice.pilots.html4): a view of a Xerces HTML iframe element.
package ice.pilots.html4;

public class DIFrameElement extends DElement {

    DIFrameElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }
}
