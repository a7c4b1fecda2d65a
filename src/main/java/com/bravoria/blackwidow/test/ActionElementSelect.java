/*
 * Records the chosen option of a select list by index and option text, with an optional datapool
 * and column that can supply the index at replay. The XML constructor and persist share the
 * attributes option, data, pool and pcol, so the two must stay in step. populate applies the
 * recorded index to the live element first. When a datapool and column are set, it then replaces
 * that index with one read from the datapool row and records that option's text.
 */
package com.bravoria.blackwidow.test;

import ice.pilots.html4.DSelectElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLSelectElement;

public class ActionElementSelect extends ActionElement {
	/**
	 * -1 means no option. The HTML constructor never stores it, but the XML constructor can.
	 */
	private int			index			= -1;
	private String		value;
	private String		datapool;
	private String		datapoolColumn;

	public ActionElementSelect(Element input)
	{
		super(input);
		this.value = input.getAttribute("data");
		// A missing or non-numeric option attribute throws NumberFormatException.
		this.index = Integer.parseInt(input.getAttribute("option"));
		this.datapool = input.getAttribute("pool");
		this.datapoolColumn = input.getAttribute("pcol");
	}
	public ActionElementSelect(HTMLSelectElement html)
	{
		super(html.getName());

		// When nothing is selected, the first option is recorded instead.
		index = html.getSelectedIndex();
		if ( index == -1 ) {
			index = 0;
		}
		value = optionText(html, index);
	}
	/**
	 * Returns the text of the option's first child when that child is a Text node. Otherwise, or
	 * when no option exists at i, it returns "".
	 */
	private static String optionText(HTMLSelectElement html, int i)
	{
		Node option = html.getOptions().item(i);
		if ( (option != null) && (option.getFirstChild() instanceof Text) ) {
			return ((Text)option.getFirstChild()).getData();
		}
		return "";
	}
	/**
	 * Beyond a same-class, same-name match, the indices must agree, and the values must agree
	 * unless the index is -1. Pool and column are compared only when this side has them set. The
	 * casts run only after super.equals has confirmed the same class, because && stops at the
	 * first false.
	 */
	public boolean equals(ActionElement ae)
	{
		if ( super.equals(ae) &&
			(((ActionElementSelect)ae).getIndex() == index) &&
			((index == -1) || (((ActionElementSelect)ae).getValue().equals(value))) &&
			((datapool == null) || (datapool.equals(((ActionElementSelect)ae).getDatapool()))) &&
			((datapoolColumn == null) || (datapoolColumn.equals(((ActionElementSelect)ae).getDatapoolColumn())))) {
			return true;
		}

		System.out.println("SELECT does NOT match");
		return false;
	}
	public String getDatapool()
	{
		return datapool;
	}
	public String getDatapoolColumn()
	{
		return datapoolColumn;
	}
	public String getElementType() {
		return "select";
	}
	public int getIndex()
	{
		return index;
	}
	public String getLinksTagName() {
		return "select";
	}
	public String getType() {
		return "select";
	}
	public String getValue()
	{
		return value;
	}
	public void persist(Element node)
	{
		super.persist(node);

		// Indicate type
		node.setAttribute("formfield", getType());
		node.setAttribute("option", Integer.toString(index));
		node.setAttribute("data", value);
		// For actions captured from HTML, pool and column are null, since the HTML constructor
		// never sets them.
		node.setAttribute("pool", datapool);
		node.setAttribute("pcol", datapoolColumn);
	}
	/**
	 * The element must be both a DSelectElement and an HTMLSelectElement, or a cast throws.
	 */
	public void populate(HTMLElement element)
	{
System.out.println(new StringBuffer("Index: ").append(index).toString());
		if ( index != -1 ) {
			((DSelectElement)element).setSelectedIndex(index, true);

			// Are we drawing from a datapool?
			if ( (datapool != null) && (!datapool.equals("")) &&
				 (datapoolColumn != null) && (!datapoolColumn.equals("")) ) {
				DatapoolDirector director = DatapoolDirector.getInstance();
				Datapool dp = director.get(datapool);
				if ( dp != null ) {
					int row = director.getThreadDatapoolRow(datapool);
					System.err.println(new StringBuffer("ActionElementText:  row ").
					    append(row).toString());
					String value = dp.getDatapoolValue(datapoolColumn, row);
					if ( value != null ) {
						Integer dpIndex = null;
						try {
							// A non-numeric datapool value returns here, leaving the recorded
							// index already applied to the element.
							dpIndex = new Integer(value);
						} catch (NumberFormatException nfe) {
							System.err.println("ActionElementSelect:  NumberFormatException");
							return;
						}

						// Set the selected index
						((HTMLSelectElement)element).setSelectedIndex(dpIndex.intValue());
						// Both index and value are overwritten, so a later persist saves the
						// option chosen from the datapool rather than the recorded one.
						index = dpIndex.intValue();

						// Record the current _value_
						setValue(optionText((HTMLSelectElement)element, index));

						System.err.println(new StringBuffer("ActionElementSelect:  [").
						    append(dpIndex.toString()).append("] (from datapool ").
						    append(datapool).append(", column ").
						    append(datapoolColumn).append(")").toString());
					} else {
						System.err.println("ActionElementSelect:  getDatapoolValue returned null");
					}
				} else {
					System.err.println("ActionElementSelect:  DatapoolDirector returned null");
				}
			} else {
				System.err.println(new StringBuffer("ActionElementSelect:  '").
				    append(index).append("' (No Datapool)").toString());
			}
		}
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	/**
	 * For example, value "Blue" in field "color" gives: select "Blue" in color.
	 */
	public String toString()
	{
		StringBuffer action = new StringBuffer("select ");
		action.append("\"").append(value).append("\"");
		action.append(" in ").append(getName());
		return action.toString();
	}
}
