/*
 * Shows a select element as a Swing combo box. The constructor fills the items from option labels
 * and picks the default-selected option. After that, itemStateChanged passes user choices to the
 * element, and DOM "viewChange" events copy the element's selected option back into the combo.
 * "attrModified" refreshes the enabled state; when its target is an option whose label changed, it
 * replaces that item and asks the layout box to reflow. Focus and blur events move keyboard focus,
 * and dispose removes all four listeners.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import org.w3c.dom.events.EventListener;

/**
  * Implements a HTML FORM SELECT CHOICE object.
  */
class FormSelectChoice extends JComboBox implements ObjectPainter, ItemListener, 
						Movable, EventListener {

    private DSelectElement sel;
    private ObjectBox box;

    FormSelectChoice(DElement element) {
	super();	
	sel = (DSelectElement)element;

	// Options are read by index until item returns null, so each combo index equals the option's
	// index in the select.
	int i = 0;
	boolean setChoice = false;
	DOptionElement d = (DOptionElement)sel.item(i);
	while (d != null) {
	    // The label is preferred, then the text, then the empty string, so addItem never receives
	    // null.
	    String s = d.getLabel();
	    if (s == null) {
		s = d.getText();
	    }
	    if (s == null) {
		s = "";
	    }
	    addItem(s);
	    // When several options are default-selected, the last one wins, because each one resets
	    // the selected index.
	    if (d.getDefaultSelected()) {
		setSelectedIndex(getItemCount()-1);
		setChoice = true;
	    }
	    i++;
	    d = (DOptionElement)sel.item(i);
	}
	// With no default, the element is told to select its first option; the combo already shows its
	// first added item.
	if (!setChoice) {
	    sel.selectFirstOption();
	}
	checkAttributes();
	// The listener is added after the initial selection, so the setSelectedIndex calls in the loop
	// never reach sel.setSelectedIndex.
	addItemListener(this);

	element.addEventListener("focus", this, false);
	element.addEventListener("blur", this, false);
	element.addEventListener("attrModified", this, false);
	element.addEventListener("viewChange", this, false);
    }

    private void checkAttributes() {
	setEnabled(!sel.getDisabled());
    }

    /*********************************
    ************** ItemListener interface
    *********************************/

    public void itemStateChanged(ItemEvent e) {

	// A choice fires DESELECTED for the old item and SELECTED for the new one; only SELECTED is
	// forwarded, so the element gets one update per choice.
	if (e.getStateChange() != ItemEvent.SELECTED) {
	    return;
	}

	sel.setSelectedIndex(getSelectedIndex(), true);

    }

    /*****************************
    ** EventListener Interface
    ******************************/

    public void handleEvent(org.w3c.dom.events.Event ev) {

	if (ev.getType().equals("viewChange")) {
	    // Every selected option sets the index, so when several options are selected the last one
	    // is shown.
	    for (int i=0; i<sel.getLength(); i++) {
		if (((DOptionElement)sel.item(i)).getSelected()) {
		    setSelectedIndex(i);
		}
	    }
	} else if (ev.getType().equals("attrModified")) {
	    setEnabled(!sel.getDisabled());
	    for (int i=0; i<sel.getLength(); i++) {
		// The changed option is found by identity with the event target, and only that option's
		// label is compared.
		if (sel.item(i) == ev.getTarget()) {
		    String newLabel = ((DOptionElement)sel.item(i)).getLabel();
		    if (newLabel != null && !getItemAt(i).equals(newLabel)) {
			// The item is removed and inserted again. The combo is then resized to its new
			// preferred size, and the box is invalidated and reflowed so the layout can take the
			// new width into account.
			removeItemAt(i);
			insertItemAt(newLabel, i);
			Dimension d = getPreferredSize();
			setSize(d.width, d.height);
			box.invalidate();
			box.reqReflow();
		    }
		    break;
		}
	    }
	} else if (ev.getType().equals("focus")) {
	    requestFocus();
	} else if (ev.getType().equals("blur")) {
	    //surrender the focus back to the parent
	    getParent().requestFocus();
	}
    }


    public void dispose() {
	sel.removeEventListener("focus", this, false);
	sel.removeEventListener("blur", this, false);
	sel.removeEventListener("attrModified", this, false);
	sel.removeEventListener("viewChange", this, false);
	Container parent = getParent();
	if (parent != null) {
	    parent.remove(this);
	}
    }



    public void setBox(ObjectBox ob) {
	box = ob;
    }

    public ObjectBox getBox() {
	return box;
    }

    public boolean isFocusTraversable() {
	return false;
    }

    public boolean isManagingFocus() {
	return true;
    }

    public void addNotify() {
	super.addNotify();

	Dimension d = getPreferredSize();
	setSize(d.width, d.height);
	// After sizing, the parent is set as the next focus target for Tab.
	setNextFocusableComponent(getParent());
    }

    public void draw(Graphics g) {

    }

    public void syncLocation(int absolX, int absolY) {
	if (box != null) {
	    Point p = new Point(0,0);
	    box.findAbsolutePosition(p);
	    setLocation(p.x-absolX, p.y-absolY);
	}
    }


}
