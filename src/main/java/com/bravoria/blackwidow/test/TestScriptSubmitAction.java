package com.bravoria.blackwidow.test;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;

public class TestScriptSubmitAction extends TestScriptFormAction
{
	public TestScriptSubmitAction()
	{
		super();
	}
	public TestScriptSubmitAction(
		HTMLFormElement element,
		HTMLDocument doc,
		DOMContext dom,
		Vector formActions)
	{
		super(element, doc, dom, formActions);

	}

	public TestScriptSubmitAction(Element[] subActions)
	{
		super(subActions);
	}

	void performAction(HTMLFormElement form)
	{
		form.submit();
	}
	public String toString()
	{
		return super.toString() + "submit";
	}

}
