/*
 * A Swing checkbox kept in two-way sync with an input element's checked and disabled state. User
 * toggles write checked into the element and dispatch a change; attrModified events from the
 * element push the element's state back onto the checkbox. Focus and blur DOM events move Swing
 * focus, and dispose unregisters the listeners and detaches the checkbox.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class FormInputCheckbox extends javax.swing.JCheckBox implements
            ObjectPainter, ItemListener, Movable, EventListener {

    private DInputElement element;
    private ObjectBox box;

    FormInputCheckbox(DElement elem) {
        element = (DInputElement) elem;
        setSelected(element.getChecked());
        setEnabled(!element.getDisabled());
        addItemListener(this);
        element.addEventListener("focus", this, false);
        element.addEventListener("blur", this, false);
        element.addEventListener("attrModified", this, false);
        // Non-opaque, so the page background shows behind the box.
        setOpaque(false);
    }

    private void checkAttributes() {
        setEnabled(!element.getDisabled());
    }

    public void itemStateChanged(ItemEvent e) {
        // The equality test stops a loop: attrModified calls setSelected, which fires this
        // listener, but by then the two values match and no change is dispatched.
        if (element.getChecked() != isSelected()) {
            element.setChecked(isSelected());
            element.dispatchChange();
        }
    }

    public void handleEvent(Event evt) {
        String evtype = evt.getType();
        if (evtype.equals("focus")) {
            requestFocus();
        } else if (evtype.equals("blur")) {
            // Blur hands focus to the parent, which must exist.
            Container c = getParent();
            c.requestFocus();
        } else if (evtype.equals("attrModified")) {
            setEnabled(!element.getDisabled());
            setSelected(element.getChecked());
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
     * Sized to its preferred size once added to a displayable hierarchy.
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
     * Same placement as the other form controls: the box's absolute position minus (x,y), skipped
     * until a box is set.
     */
    public void syncLocation(int x, int y) {
        if (box != null) {
            Point p = new Point(0, 0);
            box.findAbsolutePosition(p);
            setLocation(p.x - x, p.y - y);
        }
    }
}
