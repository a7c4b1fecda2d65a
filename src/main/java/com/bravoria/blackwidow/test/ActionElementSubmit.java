/*
 * Submit-button action whose only data is the button's value. Replay leaves the element untouched,
 * and the description and XML include the value only when it is non-empty.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLElement;

public class ActionElementSubmit extends ActionElement {
	private String	value	= "";

	public ActionElementSubmit(Element el)
	{
		super(el);
		// Under standard DOM getAttribute, a missing value attribute reads back as "", matching
		// the default.
		this.value = el.getAttribute("value");
	}
	public ActionElementSubmit(HTMLElement html)
	{
		super( html.getAttribute("name") );

		// Keep the button's value unless it is missing or the default `submit`
		String	nval = html.getAttribute("value");
		// A button whose value is "submit" keeps "", so its toString is just "submit ".
		if ( (nval != null) && !nval.equals("submit") ) {
			value = nval;
		}
	}
	public String getDatapool()
	{
		return "";
	}
	public String getDatapoolColumn()
	{
		return "";
	}
	public String getElementType() {
		return "submit";
	}
	public String getLinksTagName() {
		return "submit";
	}
	public String getType() {
		return "submit";
	}
	public void persist(Element node)
	{
		super.persist(node);

		// Indicate type
		node.setAttribute("formfield", getType());

		// We only need to if it's 'special'
		if ( !value.equals("") ) {
			node.setAttribute("value", value);
		}
	}
	public void populate(HTMLElement html)
	{
		// NOOP
	}
	/**
	 * For example, value "Go" gives: submit "Go". An empty value gives "submit " with a trailing
	 * space.
	 */
	public String toString()
	{
		StringBuffer action = new StringBuffer("submit ");
		action.append( value.equals("") ? "" : new StringBuffer("\"").append(value).append("\"").toString() );
		return action.toString();
	}
}
