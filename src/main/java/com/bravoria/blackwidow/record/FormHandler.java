package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.ActionElement;
import com.bravoria.blackwidow.test.ActionElementSubmit;
import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptFormAction;
import com.bravoria.blackwidow.test.TestScriptSubmitAction;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;

/**
 * The FormHandler handles "submit" events at the document level.  This class will
 * listen to the DOM through the EventTarget interface and register as a listener
 * for the submit event.
 * <P>
 */
class FormHandler implements EventListener
{
	private HTMLDocument document;
	private DOMContext context;
	private BrowserEventManager eventManager;
	private Vector formElements = new Vector();
	private Node clicked;

	FormHandler(BrowserEventManager eventManager)
	{
		this.eventManager = eventManager;
	}
	
	void handleDocument(HTMLDocument doc, DOMContext context)
	{
		document = doc;
		this.context = context;
		saveAllTheFormElements(doc);
		((EventTarget)doc).addEventListener("click", this, true);
		((EventTarget)doc).addEventListener("submit", this, true);
	}

	/**
	 * @see EventListener#handleEvent(Event)
	 */
	public synchronized void handleEvent(Event event)
	{
		HTMLFormElement node = null;
		
		if (event.getType().equals("click"))
		{
			// a click on a submit button comes before the submit of its form
			clicked = (Node)event.getTarget();
			return;
		}
		node = (HTMLFormElement)event.getTarget();
		
		RecordingLog.getInstance().logMessage("Submit: " + node);
		
		for (int i = 0; i < formElements.size(); i++)
		{
			Object[] array = (Object[])formElements.elementAt(i);
			if (array[0] == node)
			{
				Vector list = (Vector)array[1];
				TestScriptSubmitAction action = new TestScriptSubmitAction(node, document, context, list);
				markPressedButton(action, node);
				int windowId = context.getWindowId();
				eventManager.fireHandleBrowserEvent(new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId));
			}
		}
	}
	
	/**
	 * Mark the submit button last clicked in the form as the one that submitted it.
	 */
	private void markPressedButton(TestScriptSubmitAction action, HTMLFormElement form)
	{
		ActionElement button = null;
		for (Node n = clicked; n != null; n = n.getParentNode())
		{
			if (button == null && n instanceof HTMLElement)
			{
				button = ActionElement.createActionElement((HTMLElement)n);
				if (!(button instanceof ActionElementSubmit))
				{
					return;
				}
			}
			else if (n == form)
			{
				Vector elements = action.getActionElements();
				for (int i = 0; i < elements.size(); i++)
				{
					ActionElement element = (ActionElement)elements.elementAt(i);
					if (element.equals(button))
					{
						element.setChanged(true);
					}
				}
				break;
			}
		}
		clicked = null;
	}

	/**
	 * Save all the elements out of the forms in a particular doc.
	 */
	private void saveAllTheFormElements(HTMLDocument doc)
	{
		formElements.removeAllElements();
	
		TestScriptFormAction tsfa = new TestScriptSubmitAction();
		HTMLCollection forms = doc.getForms();
		for (int i = 0; i < forms.getLength(); i++)
		{
			HTMLFormElement item = (HTMLFormElement)forms.item(i);
			Vector vectorItems = tsfa.convertToActionElements(item.getElements());
			formElements.addElement(new Object[]{item, vectorItems});
		}
	}
}
