// Stand-in for the browser core's image-map area (ice.pilots.html4): a view of a Xerces HTML area element; a click on it follows its href.
package ice.pilots.html4;

import org.w3c.dom.html.HTMLAreaElement;

public class DAreaElement extends DElement implements HTMLAreaElement {

    DAreaElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }

    private HTMLAreaElement a() { return (HTMLAreaElement) node; }

    public String getAccessKey() { return a().getAccessKey(); }
    public void setAccessKey(String v) { a().setAccessKey(v); }
    public String getAlt() { return a().getAlt(); }
    public void setAlt(String v) { a().setAlt(v); }
    public String getCoords() { return a().getCoords(); }
    public void setCoords(String v) { a().setCoords(v); }
    public String getHref() { return a().getHref(); }
    public void setHref(String v) { a().setHref(v); }
    public boolean getNoHref() { return a().getNoHref(); }
    public void setNoHref(boolean v) { a().setNoHref(v); }
    public String getShape() { String shape = getAttribute("shape"); return (shape == null) ? "" : shape; }
    public void setShape(String v) { a().setShape(v); }
    public int getTabIndex() { return a().getTabIndex(); }
    public void setTabIndex(int v) { a().setTabIndex(v); }
    public String getTarget() { return a().getTarget(); }
    public void setTarget(String v) { a().setTarget(v); }
}
