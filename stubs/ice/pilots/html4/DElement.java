// Stand-in for the browser core's DOM element (ice.pilots.html4): a view of a Xerces HTML element with a lower-case tag name and null for an absent attribute.
package ice.pilots.html4;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.html.HTMLElement;

public class DElement extends DNode implements HTMLElement {

    /** Position in the alphabetical list of HTML 4 tags. */
    int tagId;

    DElement(DDocument doc, int tagId) {
        super(doc);
        this.tagId = tagId;
    }

    /** Attribute names by the core's attribute id (alphabetical HTML 4 attributes). */
    private static String attributeName(int id) {
        switch (id) {
        case 5: return "action";
        case 24: return "code";
        case 61: return "method";
        case 63: return "name";
        case 108: return "target";
        case 114: return "value";
        default: throw new IllegalArgumentException("attribute id " + id);
        }
    }

    public String getAttribute(int id) {
        return getAttribute(attributeName(id));
    }

    public void setAttribute(int id, String value) {
        setAttribute(attributeName(id), value);
    }

    public int getNameId() {
        return tagId;
    }

    /** The attribute as a number, -1 when it is absent or not one. */
    public int getAttributeAsInt(String name) {
        try {
            return Integer.parseInt(getAttribute(name).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The attributes by name. */
    public java.util.Hashtable getAttributesAsHashtable() {
        java.util.Hashtable table = new java.util.Hashtable();
        org.w3c.dom.NamedNodeMap attrs = e().getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            table.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        return table;
    }

    /** Fires a change event at the element, as after the user changed its value. */
    public void dispatchChange() {
        DOMEvent evt = doc.createDOMEvent(0);
        evt.initEvent("change", true, false);
        dispatchEvent(evt);
    }

    public boolean isFormControl() {
        return tagId == 47 || tagId == 71 || tagId == 82;
    }

    /** Whether the parser made the element up; NekoHTML keeps no record of that, so never. */
    public boolean getSynthetic() {
        return false;
    }

    Element e() { return (Element) node; }
    HTMLElement h() { return (HTMLElement) node; }

    public String getNodeName() { return getTagName(); }
    public String getTagName() { return e().getTagName().toLowerCase(); }
    /** HTML attribute names are matched in lower case. */
    public String getAttribute(String name) { return hasAttribute(name) ? e().getAttribute(name.toLowerCase()) : null; }
    public void setAttribute(String name, String value) throws DOMException { doc.mutation++; e().setAttribute(name.toLowerCase(), value); }
    public void removeAttribute(String name) throws DOMException { doc.mutation++; e().removeAttribute(name.toLowerCase()); }
    public Attr getAttributeNode(String name) { return e().getAttributeNode(name); }
    public Attr setAttributeNode(Attr a) throws DOMException { doc.mutation++; return e().setAttributeNode(a); }
    public Attr removeAttributeNode(Attr a) throws DOMException { doc.mutation++; return e().removeAttributeNode(a); }
    public NodeList getElementsByTagName(String name) { return doc.wrapList(e().getElementsByTagName(name)); }
    public String getAttributeNS(String uri, String name) { return e().hasAttributeNS(uri, name) ? e().getAttributeNS(uri, name) : null; }
    public void setAttributeNS(String uri, String name, String value) { doc.mutation++; e().setAttributeNS(uri, name, value); }
    public void removeAttributeNS(String uri, String name) { doc.mutation++; e().removeAttributeNS(uri, name); }
    public Attr getAttributeNodeNS(String uri, String name) { return e().getAttributeNodeNS(uri, name); }
    public Attr setAttributeNodeNS(Attr a) { doc.mutation++; return e().setAttributeNodeNS(a); }
    public NodeList getElementsByTagNameNS(String uri, String name) { return doc.wrapList(e().getElementsByTagNameNS(uri, name)); }
    public boolean hasAttribute(String name) { return e().hasAttribute(name.toLowerCase()); }
    public boolean hasAttributeNS(String uri, String name) { return e().hasAttributeNS(uri, name); }
    public TypeInfo getSchemaTypeInfo() { return e().getSchemaTypeInfo(); }
    public void setIdAttribute(String name, boolean isId) { e().setIdAttribute(name, isId); }
    public void setIdAttributeNS(String uri, String name, boolean isId) { e().setIdAttributeNS(uri, name, isId); }
    public void setIdAttributeNode(Attr a, boolean isId) { e().setIdAttributeNode(a, isId); }

    public String getId() { return h().getId(); }
    public void setId(String id) { doc.mutation++; h().setId(id); }
    public String getTitle() { return h().getTitle(); }
    public void setTitle(String title) { h().setTitle(title); }
    public String getLang() { return h().getLang(); }
    public void setLang(String lang) { h().setLang(lang); }
    public String getDir() { return h().getDir(); }
    public void setDir(String dir) { h().setDir(dir); }
    public String getClassName() { return h().getClassName(); }
    public void setClassName(String name) { h().setClassName(name); }
}
