/*
 * A Swing password field kept in sync with an input element. Every document edit writes the full
 * text into the element's value. An attrModified event re-reads read-only, disabled and value. A
 * change event is dispatched on a permanent focus loss when the text differs from what it was at
 * focus gain. Focus and blur DOM events move Swing focus, and dispose unregisters the DOM
 * listeners and detaches the field.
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

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class FormInputPasswordText extends javax.swing.JPasswordField implements
            ObjectPainter, DocumentListener, FocusListener, EventListener,
            Movable {

    private DInputElement element;
    private ObjectBox box;
    private String startValue;

    FormInputPasswordText(DElement elem) {
        element = (DInputElement) elem;
        setFont(new Font("Monospaced", Font.PLAIN, 12));
        // The size attribute sets the width in characters, with 20 used when it is negative; one
        // column is added, so size=8 gives 9 columns.
        int chars = element.getAttributeAsInt("size");
        if (chars < 0) {
            chars = 20;
        }
        setColumns(chars + 1);

        setOpaque(true);
        checkAttributes();

        getDocument().addDocumentListener(this);
        addFocusListener(this);

        element.addEventListener("attrModified", this, false);
        element.addEventListener("focus", this, false);
        element.addEventListener("blur", this, false);
    }

    private void checkAttributes() {
        setEditable(!element.getReadOnly());
        setEnabled(!element.getDisabled());
        String v = element.getValue();
        // The text is replaced only when it differs, because setText fires document events that
        // write the text back into the element through the listener methods below.
        if (v != null && !v.equals(getText())) {
            setText(v);
        }
    }

    // implementation of documentListener
    public void insertUpdate(DocumentEvent e) {
        element.setValue(getText());
    }

    public void removeUpdate(DocumentEvent e) {
        element.setValue(getText());
    }

    public void changedUpdate(DocumentEvent e) {
        element.setValue(getText());
    }

    // implementation of focusListener
    public void focusGained(FocusEvent e) {

        // Recorded only when null, so a temporary focus loss, which returns early without clearing
        // it, keeps the original value.
        if (startValue == null) {
            startValue = getText();
        }
    }

    public void focusLost(FocusEvent e) {
        if (e.isTemporary()) {
            return;
        }
        // For example, gaining focus with "abc" and leaving with "abcd" dispatches a change. If
        // focus is lost without an earlier gain, startValue is null, the texts never match, and a
        // change is dispatched.
        if (!getText().equals(startValue)) {
            element.dispatchChange();
        }
        startValue = null;
    }

    // implementation of EventListener

    public void handleEvent(Event evt) {
        if (evt.getType().equals("attrModified")) {
            checkAttributes();
        } else if (evt.getType().equals("focus")) {
            requestFocus();
        } else if (evt.getType().equals("blur")) {
            // Blur gives focus to the parent, which must exist.
            Container c = getParent();
            c.requestFocus();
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

    public void draw(Graphics g) {
    }

    public ObjectBox getBox() {
        return box;
    }

    // always grab the focus
    public boolean isFocusTraversable() {
        return false;
    }

    // always grab the focus
    public boolean isManagingFocus() {
        return true;
    }

    /**
     * Sized to its preferred size, which follows from the column count and font, once displayable.
     */
    public void addNotify() {
        super.addNotify();
        Dimension d = getPreferredSize();
        setSize(d.width, d.height);
    }

    public void setBox(ObjectBox ebox) {
        box = ebox;
    }

    /**
     * Placed at the box's absolute position minus (x,y); skipped until a box is set.
     */
    public void syncLocation(int x, int y) {
        if (box != null) {
            Point p = new Point(0, 0);
            box.findAbsolutePosition(p);
            setLocation(p.x - x, p.y - y);
        }
    }
}
