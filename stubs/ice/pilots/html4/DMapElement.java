// Stand-in for the browser core's image map (ice.pilots.html4): a view of a Xerces HTML map element.
package ice.pilots.html4;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLMapElement;

public class DMapElement extends DElement implements HTMLMapElement {

    DMapElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }

    private HTMLMapElement m() { return (HTMLMapElement) node; }

    public HTMLCollection getAreas() { return doc.wrapList(m().getAreas()); }
    public String getName() { return m().getName(); }
    public void setName(String name) { m().setName(name); }
}
