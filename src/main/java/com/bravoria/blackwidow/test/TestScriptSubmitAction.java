/*
 * Replays a form submission recorded as part of a form action. The recorded action elements decide
 * which submit button to press. A matching button on the page is clicked rather than the form
 * being submitted directly. The form itself is submitted only when no recorded button is found on
 * the page.
 */
package com.bravoria.blackwidow.test;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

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

	/**
	 * Press the recorded submit button (the changed one, else the first), so that its
	 * name and value are sent; submit the form itself if it has none.
	 */
	void performAction(HTMLFormElement form)
	{
		ActionElement button = null;
		for (int i = 0; i < getActionElements().size(); i++)
		{
			ActionElement action = (ActionElement)getActionElements().elementAt(i);
			// A later submit entry replaces the first only when it is changed, so when several
			// buttons are changed the last one wins.
			if (action instanceof ActionElementSubmit && (button == null || action.isChanged()))
			{
				button = action;
			}
		}
		HTMLCollection elements = form.getElements();
		for (int i = 0; button != null && i < elements.getLength(); i++)
		{
			// A page input counts as the button when the ActionElement factory classifies it as a
			// submit and its name equals the recorded name; the first such input is clicked and
			// the method returns before form.submit.
			if (elements.item(i) instanceof HTMLInputElement
				&& ActionElement.createActionElement((HTMLElement)elements.item(i)) instanceof ActionElementSubmit
				&& ((HTMLInputElement)elements.item(i)).getName().equals(button.getName()))
			{
				((HTMLInputElement)elements.item(i)).click();
				return;
			}
		}
		form.submit();
	}
	public String toString()
	{
		return super.toString() + "submit";
	}

}
