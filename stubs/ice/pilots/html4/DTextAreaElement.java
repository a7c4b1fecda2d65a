// Stand-in for the browser core's textarea element (ice.pilots.html4): a view of a Xerces HTML textarea element whose value starts as its text and goes into its form's submission.
package ice.pilots.html4;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLTextAreaElement;

public class DTextAreaElement extends DElement implements HTMLTextAreaElement {

    private DFormElement hackForm;
    private String defaultValue;
    private String value;

    DTextAreaElement(DDocument doc, int tagId) {
        super(doc, tagId);
        defaultValue = node.getTextContent();
        value = defaultValue;
    }

    private HTMLTextAreaElement t() { return (HTMLTextAreaElement) node; }

    void setHackForm(DFormElement form) {
        hackForm = form;
    }

    public HTMLFormElement getForm() {
        return (hackForm != null) ? hackForm : (HTMLFormElement) wrap(t().getForm());
    }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String v) { defaultValue = v; }
    public String getType() { return "textarea"; }

    void recordData(DFormElement form) {
        if (!getDisabled())
            form.appendData(getName(), value);
    }

    void reset() {
        value = defaultValue;
    }

    public String getAccessKey() { return t().getAccessKey(); }
    public void setAccessKey(String v) { t().setAccessKey(v); }
    public int getCols() { return t().getCols(); }
    public void setCols(int v) { t().setCols(v); }
    public boolean getDisabled() { return t().getDisabled(); }
    public void setDisabled(boolean v) { t().setDisabled(v); }
    public String getName() { return t().getName(); }
    public void setName(String v) { doc.mutation++; t().setName(v); }
    public boolean getReadOnly() { return t().getReadOnly(); }
    public void setReadOnly(boolean v) { t().setReadOnly(v); }
    public int getRows() { return t().getRows(); }
    public void setRows(int v) { t().setRows(v); }
    public int getTabIndex() { return t().getTabIndex(); }
    public void setTabIndex(int v) { t().setTabIndex(v); }
    public void blur() { t().blur(); }
    public void focus() { t().focus(); }
    public void select() { t().select(); }
}
