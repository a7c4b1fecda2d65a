// Stand-in for the browser core's select element (ice.pilots.html4): a view of a Xerces HTML select element that writes its chosen options into its form's submission.
package ice.pilots.html4;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

public class DSelectElement extends DElement implements HTMLSelectElement {

    private DFormElement hackForm;
    private boolean[] defaultSelected;

    DSelectElement(DDocument doc, int tagId) {
        super(doc, tagId);
        HTMLCollection options = s().getOptions();
        defaultSelected = new boolean[options.getLength()];
        for (int i = 0; i < defaultSelected.length; i++)
            defaultSelected[i] = ((HTMLOptionElement) options.item(i)).getSelected();
    }

    private HTMLSelectElement s() { return (HTMLSelectElement) node; }

    void setHackForm(DFormElement form) {
        hackForm = form;
    }

    public HTMLFormElement getForm() {
        return (hackForm != null) ? hackForm : (HTMLFormElement) wrap(s().getForm());
    }

    public HTMLCollection getOptions() {
        return doc.wrapList(s().getOptions());
    }

    /** Option i, or null. */
    public org.w3c.dom.Node item(int i) {
        return wrap(s().getOptions().item(i));
    }

    /** Selects the first option when none is. */
    public void selectFirstOption() {
        if (s().getSelectedIndex() < 0 && s().getLength() > 0)
            s().setSelectedIndex(0);
    }

    /** Selects option i, then, if fireChange, fires a change event at the select. */
    public void setSelectedIndex(int i, boolean fireChange) {
        s().setSelectedIndex(i);
        if (fireChange) {
            DOMEvent evt = doc.createDOMEvent(1);
            evt.initEvent("change", true, false);
            dispatchEvent(evt);
        }
    }

    /** Each selected option gives its value, or its text without one. */
    void recordData(DFormElement form) {
        if (getDisabled())
            return;
        HTMLCollection options = s().getOptions();
        int selected = s().getSelectedIndex();
        for (int i = 0; i < options.getLength(); i++) {
            HTMLOptionElement option = (HTMLOptionElement) options.item(i);
            // a single select without a selected option sends its first
            if (option.getSelected() || (i == 0 && selected == -1 && !getMultiple()))
                form.appendData(getName(), option.hasAttribute("value") ? option.getValue() : option.getText().trim());
        }
    }

    void reset() {
        HTMLCollection options = s().getOptions();
        for (int i = 0; i < options.getLength() && i < defaultSelected.length; i++)
            ((HTMLOptionElement) options.item(i)).setSelected(defaultSelected[i]);
    }

    public void add(HTMLElement e, HTMLElement before) { doc.mutation++; s().add((HTMLElement) unwrap(e), (HTMLElement) unwrap(before)); }
    public void remove(int i) { doc.mutation++; s().remove(i); }
    public String getType() { return s().getType(); }
    public int getSelectedIndex() { return s().getSelectedIndex(); }
    public void setSelectedIndex(int v) { s().setSelectedIndex(v); }
    public String getValue() { return s().getValue(); }
    public void setValue(String v) { s().setValue(v); }
    public int getLength() { return s().getLength(); }
    public boolean getDisabled() { return s().getDisabled(); }
    public void setDisabled(boolean v) { s().setDisabled(v); }
    public boolean getMultiple() { return s().getMultiple(); }
    public void setMultiple(boolean v) { s().setMultiple(v); }
    public String getName() { return s().getName(); }
    public void setName(String v) { doc.mutation++; s().setName(v); }
    public int getSize() { return s().getSize(); }
    public void setSize(int v) { s().setSize(v); }
    public int getTabIndex() { return s().getTabIndex(); }
    public void setTabIndex(int v) { s().setTabIndex(v); }
    public void blur() { s().blur(); }
    public void focus() { s().focus(); }
}
