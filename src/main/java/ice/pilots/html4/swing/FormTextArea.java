/*
 * Shows a textarea element as a Swing text area inside a scroll pane, kept in step with the
 * element the same way as the single-line input. Every document edit writes the full text to the
 * element, and "attrModified" events re-read the read-only state and the value. A permanent focus
 * loss with changed text dispatches a change event. The rows and cols attributes size the
 * MyTextArea, which is built with the given DomEventAdapter; focus listening and DOM focus
 * requests act on that inner area, not the scroll pane.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DTextAreaElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.EventListener;

/**
 * Implements a HTML TEXTAREA object.
 */
class FormTextArea extends JScrollPane implements ObjectPainter, DocumentListener, FocusListener, 
		       			          Movable, EventListener {

    private DTextAreaElement text;
    private ObjectBox box;
    private JTextArea textArea;

    FormTextArea(DElement element, DomEventAdapter dea) {

	super();
	text = (DTextAreaElement)element;
	int rows = element.getAttributeAsInt("rows");
	int cols = element.getAttributeAsInt("cols");

	// Only negative values fall back, to 2 rows and 20 columns; zero is kept as it is.
	if (rows < 0) {
	    rows = 2;
	}
	if (cols < 0) {
	    cols = 20;
	}

	textArea = new MyTextArea(rows, cols, dea);

	setViewportView(textArea);
	// The initial value is set before the document listener is attached, so it is not written back
	// to the element.
	checkAttributes();
	// Puts the caret at the start so that the scroll pane shows the beginning of the initial text.
	textArea.setCaretPosition(0);
	textArea.getDocument().addDocumentListener(this);

	// The listener goes on the inner area because that component, not the scroll pane, holds
	// keyboard focus.
	textArea.addFocusListener(this);
	text.addEventListener("focus", this, false);
	text.addEventListener("blur", this, false);
	text.addEventListener("attrModified", this, false);
	setOpaque(true);
    }


    private void checkAttributes() {
	textArea.setEditable(!text.getReadOnly());
	String s = text.getValue();
	if (s != null && !s.equals(textArea.getText())) {
	    textArea.setText(s);
	}
    }


    /*****************************
    ** DocumentListener Interface
    ******************************/
    public void  insertUpdate(DocumentEvent e) {
	text.setValue(textArea.getText());
    }

    public void  removeUpdate(DocumentEvent e) {
	text.setValue(textArea.getText());
    }

    public void  changedUpdate(DocumentEvent e) {
	text.setValue(textArea.getText());
    }


    /**
     * The text when editing began; null means no focus session is open.
     */
    private String startValue;

    /*****************************
    ** FocusListener Interface
    ******************************/

    public void focusGained(FocusEvent e) {
	if (startValue == null) {
	    startValue = textArea.getText();
	}
    }

    public void focusLost(FocusEvent ev) {

	// Temporary losses keep the baseline, so only a permanent loss can end the session.
	if (ev.isTemporary()) {
	    return;
	}

	// The change event fires only if the text differs from the baseline; returning to the original
	// text dispatches nothing.
	if (!textArea.getText().equals(startValue)) {
	    text.dispatchChange();
	}
	startValue = null;

    }

    /*****************************
    ** EventListener Interface
    ******************************/

    public void handleEvent(org.w3c.dom.events.Event ev) {
	if (ev.getType().equals("attrModified")) {
	    checkAttributes();
	} else if (ev.getType().equals("focus")) {
	    // DOM focus goes to the inner text area, where typing happens.
	    textArea.requestFocus();
	} else if (ev.getType().equals("blur")) {
	    getParent().requestFocus();
	}
    }


    public void dispose() {
	text.removeEventListener("focus", this, false);
	text.removeEventListener("blur", this, false);
	text.removeEventListener("attrModified", this, false);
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


    public void addNotify() {	
	super.addNotify();

	Dimension d = getPreferredSize();
	// Sizes the scroll pane to its preferred size once its peer exists, since syncLocation sets
	// only its position.
	setSize(d.width, d.height);

    }

    public boolean isFocusTraversable() {
	return false;
    }


    public boolean isManagingFocus() {
	return true;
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
