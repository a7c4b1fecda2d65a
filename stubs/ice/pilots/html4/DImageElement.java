// Stand-in for the browser core's image element (ice.pilots.html4): a view of a Xerces HTML img element.
package ice.pilots.html4;

import org.w3c.dom.html.HTMLImageElement;

public class DImageElement extends DElement implements HTMLImageElement {

    DImageElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }

    private HTMLImageElement i() { return (HTMLImageElement) node; }

    public String getLowSrc() { return i().getLowSrc(); }
    public void setLowSrc(String v) { i().setLowSrc(v); }
    public String getName() { return i().getName(); }
    public void setName(String v) { doc.mutation++; i().setName(v); }
    public String getAlign() { return i().getAlign(); }
    public void setAlign(String v) { i().setAlign(v); }
    public String getAlt() { return i().getAlt(); }
    public void setAlt(String v) { i().setAlt(v); }
    public String getBorder() { return i().getBorder(); }
    public void setBorder(String v) { i().setBorder(v); }
    public String getHeight() { return i().getHeight(); }
    public void setHeight(String v) { i().setHeight(v); }
    public String getHspace() { return i().getHspace(); }
    public void setHspace(String v) { i().setHspace(v); }
    public boolean getIsMap() { return i().getIsMap(); }
    public void setIsMap(boolean v) { i().setIsMap(v); }
    public String getLongDesc() { return i().getLongDesc(); }
    public void setLongDesc(String v) { i().setLongDesc(v); }
    public String getSrc() { return i().getSrc(); }
    public void setSrc(String v) { i().setSrc(v); }
    public String getUseMap() { return i().getUseMap(); }
    public void setUseMap(String v) { i().setUseMap(v); }
    public String getVspace() { return i().getVspace(); }
    public void setVspace(String v) { i().setVspace(v); }
    public String getWidth() { return i().getWidth(); }
    public void setWidth(String v) { i().setWidth(v); }
}
