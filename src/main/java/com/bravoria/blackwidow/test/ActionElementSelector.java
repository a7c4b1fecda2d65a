/*
 * Shared base for checkbox and radio actions, storing whether the box was checked plus an optional
 * datapool name and column. These are persisted as the data, pool and pcol attributes, which the
 * XML constructor reads back. At replay, populate sets the recorded checked state. When pool and
 * column are both non-empty, it overrides that state with the datapool row's value and updates the
 * stored state too.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;

public abstract class ActionElementSelector extends ActionElement {
	private boolean		checked;
	private String		datapool;
	private String		datapoolColumn;

	public ActionElementSelector(Element node)
	{
		super(node);
		checked = new Boolean(node.getAttribute("data")).booleanValue();
		datapool = node.getAttribute("pool");
		datapoolColumn = node.getAttribute("pcol");
	}
	public ActionElementSelector(HTMLInputElement html)
	{
		// The name joins the input's name and value, so buttons in one radio group get distinct
		// names; for example, name "size" with value "L" gives "sizeL".
		super( html.getName() + html.getValue());
		checked = html.getChecked();
	}
	public boolean equals(ActionElement ae)
	{
		// Checked state must match exactly; pool and column are compared only when this side has
		// them.
		if ( super.equals(ae) &&
			(((ActionElementSelector)ae).getChecked() == checked) &&
			((datapool == null) || datapool.equals(((ActionElementSelector)ae).getDatapool())) &&
			((datapoolColumn == null) || datapoolColumn.equals(((ActionElementSelector)ae).getDatapoolColumn())) )
		{
			return true;
		}

		System.out.println("Selector does not match");
		return false;
	}
	public boolean getChecked()
	{
		return checked;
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
		return "click";
	}
	public void persist(Element node)
	{
		super.persist(node);

		// Indicate type
		node.setAttribute("formfield", getType());
		node.setAttribute("data", new Boolean(checked).toString());
		node.setAttribute("pool", datapool);
		node.setAttribute("pcol", datapoolColumn);
	}
	public void populate(HTMLElement input)
	{
		((HTMLInputElement)input).setChecked(checked);

		// Are we drawing from a datapool?
		if ( (datapool != null) && (!datapool.equals("")) &&
			 (datapoolColumn != null) && (!datapoolColumn.equals("")) )
		{
			DatapoolDirector director = DatapoolDirector.getInstance();
			Datapool dp = director.get(datapool);
			if ( dp != null ) {
				int row = director.getThreadDatapoolRow(datapool);
				System.err.println(new StringBuffer("ActionElementSelector:  row ").
				    append(row).toString());
				// Only a value equal to "true" (ignoring case) checks the box; null or any other
				// text unchecks it.
				Boolean value = new Boolean(dp.getDatapoolValue(datapoolColumn, row));
				((HTMLInputElement)input).setChecked(value.booleanValue());

				// Record the current _value_
				setChecked(value.booleanValue());

				System.err.println(new StringBuffer("ActionElementSelector:  [").
				    append(value.toString()).append("] (from datapool ").
				    append(datapool).append(", column ").
				    append(datapoolColumn).append(")").toString());
			} else {
				System.err.println("ActionElementSelector:  DatapoolDirector returned null");
			}
		} else {
			System.err.println(new StringBuffer("ActionElementSelector:  '").append(checked).
			    append("' (No Datapool)").toString());
		}
	}
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
