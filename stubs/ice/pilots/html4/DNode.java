// Stand-in for the browser core's DOM node (ice.pilots.html4): a view of one node of the page's Xerces HTML DOM, built by NekoHTML.
package ice.pilots.html4;

import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Every node handed out is the one view of its Xerces node (DDocument.wrap), so views compare
 * by identity. Tree changes made through the views bump doc.mutation.
 */
public class DNode implements Node, EventTarget {

    /** The next sibling, linked by the parent's getFirstChildImpl. */
    public DNode next;
    Node node;
    DDocument doc;
    /** Listeners handed to Xerces, by the listener given here and its capture flag. */
    private Hashtable adapters;

    DNode(DDocument doc) {
        this.doc = doc;
        if (doc != null)
            node = doc.adopting;
    }

    DNode wrap(Node n) {
        return doc.wrap(n);
    }

    static Node unwrap(Node n) {
        return (n instanceof DNode) ? ((DNode) n).node : n;
    }

    DNode changed(Node n) {
        doc.mutation++;
        return wrap(n);
    }

    /** The first child, with next linked along all the children. */
    public DNode getFirstChildImpl() {
        DNode first = wrap(node.getFirstChild());
        for (DNode c = first; c != null; c = c.next)
            c.next = wrap(c.node.getNextSibling());
        return first;
    }

    public DNode getParentNodeImpl() {
        return wrap(node.getParentNode());
    }

    /** A script value of the node, such as an event handler; none for a plain node. */
    public Object getDynamicValue(String name, Object by) {
        return null;
    }

    /** The tag id of an element, -1 for other nodes. */
    public int getNameId() {
        return -1;
    }

    public String getNodeName() { return node.getNodeName(); }
    public String getNodeValue() throws DOMException { return node.getNodeValue(); }
    public void setNodeValue(String v) throws DOMException { node.setNodeValue(v); }
    public short getNodeType() { return node.getNodeType(); }
    public Node getParentNode() { return wrap(node.getParentNode()); }
    public NodeList getChildNodes() { return doc.wrapList(node.getChildNodes()); }
    public Node getFirstChild() { return wrap(node.getFirstChild()); }
    public Node getLastChild() { return wrap(node.getLastChild()); }
    public Node getPreviousSibling() { return wrap(node.getPreviousSibling()); }
    public Node getNextSibling() { return wrap(node.getNextSibling()); }
    public NamedNodeMap getAttributes() { return node.getAttributes(); }
    public Document getOwnerDocument() { return doc; }
    public Node insertBefore(Node c, Node ref) { return changed(node.insertBefore(unwrap(c), unwrap(ref))); }
    public Node replaceChild(Node c, Node old) { return changed(node.replaceChild(unwrap(c), unwrap(old))); }
    public Node removeChild(Node old) { return changed(node.removeChild(unwrap(old))); }
    public Node appendChild(Node c) { return changed(node.appendChild(unwrap(c))); }
    public boolean hasChildNodes() { return node.hasChildNodes(); }
    public Node cloneNode(boolean deep) { return wrap(node.cloneNode(deep)); }
    public void normalize() { doc.mutation++; node.normalize(); }
    public boolean isSupported(String feature, String version) { return node.isSupported(feature, version); }
    public String getNamespaceURI() { return node.getNamespaceURI(); }
    public String getPrefix() { return node.getPrefix(); }
    public void setPrefix(String prefix) { node.setPrefix(prefix); }
    public String getLocalName() { return node.getLocalName(); }
    public boolean hasAttributes() { return node.hasAttributes(); }
    public String getBaseURI() { return node.getBaseURI(); }
    public short compareDocumentPosition(Node other) { return node.compareDocumentPosition(unwrap(other)); }
    public String getTextContent() { return node.getTextContent(); }
    public void setTextContent(String text) { doc.mutation++; node.setTextContent(text); }
    public boolean isSameNode(Node other) { return other == this; }
    public String lookupPrefix(String uri) { return node.lookupPrefix(uri); }
    public boolean isDefaultNamespace(String uri) { return node.isDefaultNamespace(uri); }
    public String lookupNamespaceURI(String prefix) { return node.lookupNamespaceURI(prefix); }
    public boolean isEqualNode(Node other) { return node.isEqualNode(unwrap(other)); }
    public Object getFeature(String feature, String version) { return node.getFeature(feature, version); }
    public Object setUserData(String key, Object data, UserDataHandler h) { return node.setUserData(key, data, h); }
    public Object getUserData(String key) { return node.getUserData(key); }

    /**
     * The listener is registered on the Xerces node, capture included, and is handed DOMEvents
     * whose targets are views.
     */
    public void addEventListener(String type, final EventListener l, boolean useCapture) {
        if (adapters == null)
            adapters = new Hashtable();
        String key = type + useCapture + System.identityHashCode(l);
        if (adapters.containsKey(key))
            return;
        EventListener adapter = new EventListener() {
            public void handleEvent(Event evt) {
                l.handleEvent(doc.event(evt));
            }
        };
        adapters.put(key, adapter);
        ((EventTarget) node).addEventListener(type, adapter, useCapture);
    }

    public void removeEventListener(String type, EventListener l, boolean useCapture) {
        Object adapter = (adapters == null) ? null : adapters.remove(type + useCapture + System.identityHashCode(l));
        if (adapter != null)
            ((EventTarget) node).removeEventListener(type, (EventListener) adapter, useCapture);
    }

    /**
     * Runs the listeners, then, for a click nobody cancelled, what the browser does: follows a
     * link or area, submits the form of a submit button, ticks a checkbox or radio button.
     */
    public boolean dispatchEvent(Event evt) {
        DOMEvent e = (DOMEvent) evt;
        e.setTarget(this);
        doc.processEvent(e);
        if (!e.cancelDefault && "click".equals(e.getType()))
            doc.clickDefault(this);
        return !e.cancelDefault;
    }

    public String toString() {
        return String.valueOf(node);
    }
}
