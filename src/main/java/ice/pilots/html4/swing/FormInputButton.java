/*
 * A Swing button that stands in for an input element in the document. Its text comes from the
 * element's value and its enabled state from the element's disabled flag. It listens on the
 * element for focus, blur and attrModified DOM events and mirrors them onto the button; dispose
 * removes those listeners and detaches the button from its parent. The layout supplies its
 * ObjectBox through setBox and positions it with syncLocation.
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

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class FormInputButton extends javax.swing.JButton implements ObjectPainter,
            Movable, EventListener {

    private DInputElement element;
    private ObjectBox box;

    FormInputButton(DElement elem, String type) {
        // The type string is only the initial label and is replaced by the value when the value is
        // not null.
        super(type);
        element = (DInputElement) elem;
        String v = element.getValue();
        if (v != null) {
            setText(v);
        }
        setEnabled(!element.getDisabled());

        element.addEventListener("focus", this, false);
        element.addEventListener("blur", this, false);
        element.addEventListener("attrModified", this, false);
    }

    private void checkAttributes() {
        setEnabled(!element.getDisabled());
    }

    public void handleEvent(Event evt) {
        if (evt.getType().equals("attrModified")) {
            String v = element.getValue();
            // Only a changed label resizes the button and invalidates and reflows the box, so that
            // layout picks up the new width; the box must be set by then.
            if (v != null && !v.equals(getText())) {
                setText(v);
                setEnabled(!element.getDisabled());
                Dimension d = getPreferredSize();
                setSize(d.width, d.height);
                box.invalidate();
                box.reqReflow();
            } else {
                setEnabled(!element.getDisabled());
            }
        } else if (evt.getType().equals("focus")) {
            requestFocus();
        } else if (evt.getType().equals("blur")) {
            // On blur, focus moves to the parent container, so the button must have a parent.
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
     * Once the button joins a displayable hierarchy, it takes its preferred size.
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
     * Positions the button at the box's absolute position minus (x,y); nothing happens until a box
     * is set.
     */
    public void syncLocation(int x, int y) {
        if (box != null) {
            Point p = new Point(0, 0);
            box.findAbsolutePosition(p);
            setLocation(p.x - x, p.y - y);
        }
    }
}
