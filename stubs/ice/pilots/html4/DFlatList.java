// Stand-in for the browser core's node list (ice.pilots.html4): a fixed list of node views, also usable as an HTML collection.
package ice.pilots.html4;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;

public class DFlatList implements NodeList, HTMLCollection {

    private Vector nodes = new Vector();

    public DFlatList() {
    }

    public void append(DNode node) {
        nodes.addElement(node);
    }

    public Node item(int i) {
        return (i >= 0 && i < nodes.size()) ? (Node) nodes.elementAt(i) : null;
    }

    public int getLength() {
        return nodes.size();
    }

    /** The first element whose id, or else whose name, is name. */
    public Node namedItem(String name) {
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < nodes.size(); i++) {
                Object n = nodes.elementAt(i);
                if (n instanceof Element && name.equals(((Element) n).getAttribute(pass == 0 ? "id" : "name")))
                    return (Node) n;
            }
        return null;
    }
}
