/*
 * File-upload field action; ActionElementText handles its value, and this class supplies only the
 * "file" type names.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLInputElement;

public class ActionElementFile extends ActionElementText {
	public ActionElementFile(Element input)
	{
		super(input);
	}
	public ActionElementFile(HTMLInputElement html)
	{
		super(html);
	}
	public String getLinksTagName() {
		return "file";
	}
	public String getType() {
		return "file";
	}
}
