package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptChangeAction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * The ChangeHandler handles "change" events which are basically a set method on a form element.
 * No action is fired if the element with the change does not have an onchange handler on it.
 */
class ChangeHandler implements EventListener
{
	private HTMLDocument document;
	private DOMContext context;
	private BrowserEventManager eventManager;
	
	ChangeHandler(BrowserEventManager eventManager)
	{
		this.eventManager = eventManager;
	}
	
	void handleDocument(HTMLDocument doc, DOMContext context)
	{
		document = doc;
		this.context = context;
		((EventTarget)doc).addEventListener("change", this, true);
	}

	/**
	 * @see EventListener#handleEvent(Event)
	 */
	public synchronized void handleEvent(Event event)
	{
		Node node = (Node) event.getTarget();
		
		RecordingLog.getInstance().logMessage("Change on: " + node + " " + document);
		
		Element element = (Element)node;

		// If this element does not have an onchange do not register it.
		if (element.getAttribute("onchange") == null || element.getAttribute("onchange").equals(""))
		{
			return;
		}
		
		int windowId = context.getWindowId();
		
		TestScriptChangeAction action = new TestScriptChangeAction((HTMLElement)element, document, context);
		eventManager.fireHandleBrowserEvent(new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId));
	}
}
