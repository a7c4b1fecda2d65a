package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptFormAction;
import com.bravoria.blackwidow.test.TestScriptSubmitAction;

import java.util.Vector;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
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

	FormHandler(BrowserEventManager eventManager)
	{
		this.eventManager = eventManager;
	}
	
	void handleDocument(HTMLDocument doc, DOMContext context)
	{
		document = doc;
		this.context = context;
		saveAllTheFormElements(doc);
		((EventTarget)doc).addEventListener("submit", this, true);
	}

	/**
	 * @see EventListener#handleEvent(Event)
	 */
	public synchronized void handleEvent(Event event)
	{
		HTMLFormElement node = null;
		
		node = (HTMLFormElement)event.getTarget();
		
		RecordingLog.getInstance().logMessage("Submit: " + node);
		
		for (int i = 0; i < formElements.size(); i++)
		{
			Object[] array = (Object[])formElements.elementAt(i);
			if (array[0] == node)
			{
				Vector list = (Vector)array[1];
				TestScriptSubmitAction action = new TestScriptSubmitAction(node, document, context, list);
				int windowId = context.getWindowId();
				eventManager.fireHandleBrowserEvent(new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId));
			}
		}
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
