/*
 * Password-field action; ActionElementText handles its value, and this class supplies only the
 * "password" type names.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLInputElement;

public class ActionElementPassword extends ActionElementText {
	public ActionElementPassword(Element input)
	{
		super(input);
	}
	public ActionElementPassword(HTMLInputElement html)
	{
		super(html);
	}
	public String getLinksTagName() {
		return "password";
	}
	public String getType() {
		return "password";
	}
}
