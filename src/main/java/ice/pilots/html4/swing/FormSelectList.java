/*
 * Shows a select element as a scrolling Swing list with a visible row count. The list model reads
 * the option count and labels straight from the element on each request and keeps no copy.
 * valueChanged pushes user selection changes to the element. DOM "viewChange" events rebuild the
 * list selection from the element's selected options, and the change flag stops events that arrive
 * while valueChanged is pushing from being copied back. Other DOM events update the enabled state
 * or move focus, and dispose detaches the listeners and the component.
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

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;

class FormSelectList extends JScrollPane implements ObjectPainter, ListSelectionListener,
						 Movable, EventListener {

    private DSelectElement sel;
    private ObjectBox box;
    private JList list;
    /**
     * True only while valueChanged is pushing list selection to the element.
     */
    private boolean change;


    FormSelectList(DElement element, int size) {
	super();	
	change = false;
	list = new JList();
	list.setVisibleRowCount(size);
	if (element.getAttribute("multiple") != null) {
	    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	} else {
	    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	sel = (DSelectElement)element;

	// The model is set before default selections are applied, because addSelectionInterval indices
	// refer to model rows.
	list.setModel(new MyListModel(this));


	int i = 0;
	DOptionElement d = (DOptionElement) sel.item(i);
	while (d != null) {
	    // Each default-selected option's index is added to the selection. The listener is not
	    // attached yet, so these selections do not reach the element.
	    if (d.getDefaultSelected()) {
		list.addSelectionInterval(i,i);
	    }
	    i++;
	    d = (DOptionElement) sel.item(i);
	}

	setViewportView(list);
	checkAttributes();
	list.addListSelectionListener(this);

	sel.addEventListener("focus", this, false);
	sel.addEventListener("blur", this, false);
	sel.addEventListener("attrModified", this, false);
	sel.addEventListener("viewChange", this, false);
    }

    private void checkAttributes() {
	list.setEnabled(!sel.getDisabled());
    }

    /*********************************
    ************** ListSelectionListener interface
    *********************************/

    public void valueChanged(ListSelectionEvent e) {

	change = true;
	int fi = e.getFirstIndex();
	int li = e.getLastIndex();

	// Every option is compared with its list row, not only the event's index range, and
	// sel.setSelectedIndex(i, true) is called for each option whose state differs.
	for (int i=0; i<sel.getLength(); i++) {
	    if (((DOptionElement) sel.item(i)).getSelected() != list.isSelectedIndex(i)) {
		sel.setSelectedIndex(i, true);
	    }
					
	}
	change = false;

    }

    /*****************************
    ** EventListener Interface
    ******************************/

    public void handleEvent(org.w3c.dom.events.Event ev) {
	if (ev.getType().equals("viewChange")) {	   
	    if (change) {
		return;
	    }
	    // Two passes are used: the first counts the selected options, and the second fills an
	    // array of exactly that size. For example, options 1 and 3 selected out of 4 give {1,3}; a
	    // count of zero gives an empty array.
	    int count = 0;
	    for (int i=0; i<sel.getLength(); i++) {
		if (((DOptionElement) sel.item(i)).getSelected()) {
		    count++;
		}
	    }

	    int[] ind = new int[count];
	    count = 0;
	    for (int i=0; i<sel.getLength(); i++) {
		if (((DOptionElement) sel.item(i)).getSelected()) {
		    ind[count++] = i;
		}
	    }


	    // This replaces the whole selection, and an empty array clears it. The resulting
	    // valueChanged call finds the list already matching the element and changes nothing.
	    list.setSelectedIndices(ind);
	} else if (ev.getType().equals("attrModified")) {
	    list.setEnabled(!sel.getDisabled());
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


    /**
     * A read-only view over the select's options; each call goes through selectList.sel.
     */
    static class MyListModel extends AbstractListModel {

	private FormSelectList selectList;


	public int getSize() {
	    // The row count is the select's current option count.
	    return selectList.sel.getLength();
	}

	public Object getElementAt(int index) {
	    String s = null;
	    Node node = selectList.sel.item(index);
	    // A node that is not an option yields null; options fall back from label to text to the
	    // empty string.
	    if (node instanceof DOptionElement) {
		DOptionElement d = (DOptionElement )node;
		s = d.getLabel();

		if (s == null) {
		    s = d.getText();
		}
		if (s == null) {
		    s = "";
		}
	    }
	    return s;
	}

	MyListModel(FormSelectList p) {
	    super();
	    selectList = p;
	}	
    }

}
