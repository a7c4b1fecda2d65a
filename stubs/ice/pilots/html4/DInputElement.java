// Stand-in for the browser core's form input (ice.pilots.html4): a view of a Xerces HTML input element that writes its pairs into its form's submission and acts on a click like a browser (tick, choose, submit, reset).
package ice.pilots.html4;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

public class DInputElement extends DElement implements HTMLInputElement {

    private DFormElement hackForm;
    private String defaultValue;
    private boolean defaultChecked;

    DInputElement(DDocument doc, int tagId) {
        super(doc, tagId);
        defaultValue = in().getValue();
        defaultChecked = in().getChecked();
    }

    private HTMLInputElement in() { return (HTMLInputElement) node; }

    void setHackForm(DFormElement form) {
        hackForm = form;
    }

    public HTMLFormElement getForm() {
        return (hackForm != null) ? hackForm : (HTMLFormElement) wrap(in().getForm());
    }

    /** The type in lower case; text when it is missing. */
    public String getType() {
        String type = getAttribute("type");
        return (type == null) ? "text" : type.toLowerCase();
    }

    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String v) { defaultValue = v; }
    public boolean getDefaultChecked() { return defaultChecked; }
    public void setDefaultChecked(boolean v) { defaultChecked = v; }

    /** Ticking a radio button clears the others of its name in the same form. */
    public void setChecked(boolean checked) {
        in().setChecked(checked);
        HTMLFormElement form = getForm();
        if (!checked || form == null || !getType().equals("radio"))
            return;
        for (int i = 0; i < form.getElements().getLength(); i++) {
            Object o = form.getElements().item(i);
            if (o != this && o instanceof DInputElement && ((DInputElement) o).getType().equals("radio")
                    && ((DInputElement) o).getName().equals(getName()))
                ((DInputElement) o).in().setChecked(false);
        }
    }

    /** Clicks it like a user. */
    public void click() {
        DOMEvent evt = doc.createDOMEvent(1);
        evt.initEvent("click", true, true);
        dispatchEvent(evt);
    }

    void clickDefault() {
        String type = getType();
        DFormElement form = (DFormElement) getForm();
        if (type.equals("checkbox")) {
            setChecked(!getChecked());
        } else if (type.equals("radio")) {
            setChecked(true);
        } else if (form != null && (type.equals("submit") || type.equals("image"))) {
            doc.submitter = this;
            try {
                form.submit(true);
            } finally {
                doc.submitter = null;
            }
        } else if (form != null && type.equals("reset")) {
            form.reset();
        }
    }

    /**
     * Writes this control's pairs: a ticked checkbox or radio button its value ("on" without
     * one), the pressed submit button its value (an image button its click point), the other
     * kinds but file, reset and button their value.
     */
    void recordData(DFormElement form) {
        if (getDisabled())
            return;
        String type = getType();
        String name = getName();
        if (type.equals("checkbox") || type.equals("radio")) {
            if (getChecked())
                form.appendData(name, (getAttribute("value") == null) ? "on" : getValue());
        } else if (type.equals("submit")) {
            if (doc.submitter == this)
                form.appendData(name, getValue());
        } else if (type.equals("image")) {
            if (doc.submitter == this) {
                form.appendData(name.length() == 0 ? "x" : name + ".x", "0");
                form.appendData(name.length() == 0 ? "y" : name + ".y", "0");
            }
        } else if (!type.equals("file") && !type.equals("reset") && !type.equals("button")) {
            form.appendData(name, getValue());
        }
    }

    void reset() {
        in().setValue(defaultValue);
        in().setChecked(defaultChecked);
    }

    public String getAccept() { return in().getAccept(); }
    public void setAccept(String v) { in().setAccept(v); }
    public String getAccessKey() { return in().getAccessKey(); }
    public void setAccessKey(String v) { in().setAccessKey(v); }
    public String getAlign() { return in().getAlign(); }
    public void setAlign(String v) { in().setAlign(v); }
    public String getAlt() { return in().getAlt(); }
    public void setAlt(String v) { in().setAlt(v); }
    public boolean getChecked() { return in().getChecked(); }
    public boolean getDisabled() { return in().getDisabled(); }
    public void setDisabled(boolean v) { in().setDisabled(v); }
    public int getMaxLength() { return in().getMaxLength(); }
    public void setMaxLength(int v) { in().setMaxLength(v); }
    public String getName() { return in().getName(); }
    public void setName(String v) { doc.mutation++; in().setName(v); }
    public boolean getReadOnly() { return in().getReadOnly(); }
    public void setReadOnly(boolean v) { in().setReadOnly(v); }
    public String getSize() { return in().getSize(); }
    public void setSize(String v) { in().setSize(v); }
    public String getSrc() { return in().getSrc(); }
    public void setSrc(String v) { in().setSrc(v); }
    public int getTabIndex() { return in().getTabIndex(); }
    public void setTabIndex(int v) { in().setTabIndex(v); }
    public String getUseMap() { return in().getUseMap(); }
    public void setUseMap(String v) { in().setUseMap(v); }
    public String getValue() { return in().getValue(); }
    public void setValue(String v) { in().setValue(v); }
    public void blur() { in().blur(); }
    public void focus() { in().focus(); }
    public void select() { in().select(); }
}
