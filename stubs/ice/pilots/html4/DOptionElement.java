// Stand-in for the browser core's DOM (ice.pilots.html4): a view of a Xerces HTML option element.
package ice.pilots.html4;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLOptionElement;

public class DOptionElement extends DElement implements HTMLOptionElement {

    DOptionElement(DDocument doc, int tagId) {
        super(doc, tagId);
    }

    private HTMLOptionElement o() { return (HTMLOptionElement) node; }

    /** The label attribute, null without one. */
    public String getLabel() { return getAttribute("label"); }
    public void setLabel(String v) { setAttribute("label", v); }
    public HTMLFormElement getForm() { return (HTMLFormElement) wrap(o().getForm()); }
    public boolean getDefaultSelected() { return o().getDefaultSelected(); }
    public void setDefaultSelected(boolean v) { o().setDefaultSelected(v); }
    public String getText() { return o().getText(); }
    public int getIndex() { return o().getIndex(); }
    public boolean getDisabled() { return o().getDisabled(); }
    public void setDisabled(boolean v) { o().setDisabled(v); }
    public boolean getSelected() { return o().getSelected(); }
    public void setSelected(boolean v) { o().setSelected(v); }
    public String getValue() { return o().getValue(); }
    public void setValue(String v) { o().setValue(v); }
}
