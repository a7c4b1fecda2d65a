// Stand-in for the browser core's filtered node list (ice.pilots.html4): the elements under a root with a tag ("*" for any), looked up by one attribute.
package ice.pilots.html4;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DNodeList implements NodeList {

    private NodeList elements;
    private String attr;

    public DNodeList(DElement root, String tag, String attr) {
        elements = root.getElementsByTagName(tag);
        this.attr = attr;
    }

    public Node item(int i) {
        return elements.item(i);
    }

    public int getLength() {
        return elements.getLength();
    }

    public Node namedItem(String name) {
        for (int i = 0; i < elements.getLength(); i++)
            if (name.equals(((Element) elements.item(i)).getAttribute(attr)))
                return elements.item(i);
        return null;
    }
}
