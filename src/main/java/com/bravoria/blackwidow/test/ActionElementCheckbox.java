/*
 * Checkbox action that relies on ActionElementSelector for checked state, datapool binding and
 * persistence. It adds only its type names and a description such as: click on the checkbox
 * "agreeyes".
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLInputElement;

public class ActionElementCheckbox extends ActionElementSelector {
	public ActionElementCheckbox(Element node)
	{
		super(node);
	}
	public ActionElementCheckbox(HTMLInputElement html)
	{
		super(html);
	}
	public String getLinksTagName() {
		return "checkbox";
	}
	public String getType() {
		return "checkbox";
	}
	public String toString()
	{
		StringBuffer action = new StringBuffer("click ");
		action.append(getChecked() ? "on " : "off ");
		action.append("the checkbox ").append("\"").append(getName()).append("\"");
		return action.toString();
	}
}
