/*
 * Hidden-field action; ActionElementText handles its value, and this class supplies only the
 * "hidden" type names.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLInputElement;

public class ActionElementHidden extends ActionElementText {
	public ActionElementHidden(Element input)
	{
		super(input);
	}
	public ActionElementHidden(HTMLInputElement html)
	{
		super(html);
	}
	public String getLinksTagName() {
		return "hidden";
	}
	public String getType() {
		return "hidden";
	}
}
