/*
 * Radio button action built on ActionElementSelector, which supplies checked state, datapool
 * binding and persistence. This class adds the "radio" type names and a description such as: click
 * off the radio button "sizeL".
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLInputElement;

public class ActionElementRadio extends ActionElementSelector {
	public ActionElementRadio(Element node)
	{
		super(node);
	}
	public ActionElementRadio(HTMLInputElement html)
	{
		super(html);
	}
	public String getLinksTagName() {
		return "radio";
	}
	public String getType() {
		return "radio";
	}
	public String toString()
	{
		StringBuffer action = new StringBuffer("click ");
		action.append(getChecked() ? "on " : "off ");
		action.append("the radio button ").append("\"").append(getName()).append("\"");
		return action.toString();
	}
}
