/*
 * Shows a text input element as a Swing text field and keeps the two in step in both directions.
 * Every edit in the field writes the whole text back to the element. DOM "attrModified" events
 * re-read the read-only, disabled and value settings into the field, and DOM "focus" and "blur"
 * events move keyboard focus. A change event is dispatched only when a permanent focus loss ends
 * with text that differs from the text present when focus was first gained. The layout box given
 * through setBox supplies the position used by syncLocation, and dispose detaches the DOM
 * listeners and the component.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.EventListener;

/**
  * Implements a HTML FORM TEXT INPUT object.
  */
class FormInputText extends JTextField implements ObjectPainter, DocumentListener, 
		       		FocusListener, EventListener, Movable {

    private DInputElement element;
    private ObjectBox box;

    FormInputText(DElement element) {

	super();
	this.element = (DInputElement)element;
	// This runs before the document listener is added, so setting the initial value does not echo
	// back through setValue.
	checkAttributes();
	// A non-positive size falls back to 20, and one extra column is always added, so size 20 gives
	// 21 columns.
	int size = element.getAttributeAsInt("size");
	if (size <= 0) {
	    size = 20;
	}
	setColumns(size+1);
        setFont(new Font("Monospaced", Font.PLAIN, 12));
	setOpaque(true);

	getDocument().addDocumentListener(this);
	addFocusListener(this);
	this.element.addEventListener("attrModified", this, false);
	this.element.addEventListener("focus", this, false);
	this.element.addEventListener("blur", this, false);
    }

    private void checkAttributes() {
	setEditable(!element.getReadOnly());
	setEnabled(!element.getDisabled());
	String value = element.getValue();
	// The text is replaced only when it differs. setText fires document events that call
	// element.setValue, so this check keeps an attrModified pass from writing an unchanged value
	// back.
	if (value != null && !value.equals(getText())) {
	    setText(value);
	}
    }

    /*****************************
    ** DocumentListener Interface
    ******************************/

    public void  insertUpdate(DocumentEvent e) {
	// Every insert, removal or attribute change copies the whole field text, so the element value
	// always matches what is shown.
	element.setValue(getText());
    }

    public void  removeUpdate(DocumentEvent e) {
	element.setValue(getText());
    }

    public void  changedUpdate(DocumentEvent e) {
	element.setValue(getText());
    }


    /**
     * Holds the text at the start of a focus session; null means no session is open.
     */
    private String startValue;

    /*****************************
    ** FocusListener Interface
    ******************************/

    public void focusGained(FocusEvent e) {
	// Only the first gain after a reset records a baseline, so a gain that follows a temporary
	// loss keeps the original value.
	if (startValue == null) {
	    startValue = getText();
	}
    }

    public void focusLost(FocusEvent ev) {

	// Temporary losses keep startValue, so the comparison spans the whole editing session.
	if (ev.isTemporary()) {
	    return;
	}

	if (!getText().equals(startValue)) {
	    element.dispatchChange();
	}
	// Cleared so that the next focus gain records a fresh baseline.
	startValue = null;

    }

    /*****************************
    ** EventListener Interface
    ******************************/

    public void handleEvent(org.w3c.dom.events.Event ev) {
	if (ev.getType().equals("attrModified")) {
	    checkAttributes();
	} else 
	    if (ev.getType().equals("focus")) {
		requestFocus();
	    } else 
		if (ev.getType().equals("blur")) {
		    getParent().requestFocus();
		}
    }


    public void dispose() {

	element.removeEventListener("focus", this, false);
	element.removeEventListener("blur", this, false);
	element.removeEventListener("attrModified", this, false);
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

    /**
     * Returning false keeps the field out of normal focus traversal; isManagingFocus returning
     * true hands Tab keys to the component itself.
     */
    public boolean isFocusTraversable() {
	return false;
    }

    public boolean isManagingFocus() {
	return true;
    }

    public void addNotify() {
	super.addNotify();

	Dimension d = getPreferredSize();
	// Once the peer exists, the field sizes itself to its preferred size, since syncLocation sets
	// only its position.
	setSize(d.width, d.height);

    }

    public void draw(Graphics g) {

    }

    public void syncLocation(int absolX, int absolY) {
	if (box != null) {
	    Point p = new Point(0,0);
	    box.findAbsolutePosition(p);
	    // The box's absolute position is found from an origin of (0,0) and then offset. For
	    // example, a box at (120,300) with absolX 100 and absolY 50 gives a location of (20,250).
	    setLocation(p.x-absolX, p.y-absolY);
	}
    }


}
