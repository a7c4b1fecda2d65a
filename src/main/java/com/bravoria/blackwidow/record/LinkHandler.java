/*
 * Records clicks in one HTML document as link or click actions for the test script. handleDocument
 * stores the document and its DOMContext and listens for clicks on the whole document in the
 * capture phase. It then turns each click target into a text, image or map link action, or into a
 * click action when the element has an onclick attribute. Only an action whose match number is
 * positive is sent on as a HANDLE_ACTION event, tagged with the context's window id.
 */
package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptClickAction;
import com.bravoria.blackwidow.test.TestScriptImageLinkAction;
import com.bravoria.blackwidow.test.TestScriptLinkAction;
import com.bravoria.blackwidow.test.TestScriptMapLinkAction;
import com.bravoria.blackwidow.test.TestScriptTextLinkAction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;

/**
 * The LinkHandler handles "click" events at the document level.  This class will
 * listen to the DOM through the EventTarget interface and register as a listener
 * for the click event.
 * <P>
 */
class LinkHandler implements EventListener
{
	private HTMLDocument document;
	private DOMContext context;
	private BrowserEventManager eventManager;
	
	LinkHandler(BrowserEventManager eventManager)
	{
		this.eventManager = eventManager;
	}
	
	/**
	 * Each call replaces the stored document and context, so actions built later describe the most
	 * recently handled document.
	 */
	void handleDocument(HTMLDocument doc, DOMContext context)
	{
		document = doc;
		this.context = context;
		((EventTarget)doc).addEventListener("click", this, true);
	}

	/**
	 * @see EventListener#handleEvent(Event)
	 */
	public synchronized void handleEvent(Event event)
	{
		Node node = (Node) event.getTarget();
		TestScriptLinkAction action = null;
		
		RecordingLog.getInstance().logMessage("Click on: " + node + " " + document);
		
		// The checks run in this order: a text node, an image, an image-map area, and finally any
		// element's onclick attribute.
		if (node instanceof Text)
		{
			action = new TestScriptTextLinkAction((Text)node, document, context);
		}
		else if (node instanceof HTMLImageElement)
		{
			action = new TestScriptImageLinkAction((HTMLImageElement)node, document, context);
		}
		else if (node instanceof HTMLAreaElement)
		{
			action = new TestScriptMapLinkAction((HTMLAreaElement)node, document, context);
		}
		// If it is not a link check for onclick action
		else if (((Element)node).getAttribute("onclick") != null)
		{
			System.out.println("OnClick: " + ((Element)node).getAttribute("onclick"));
			action = new TestScriptClickAction((HTMLElement)node, document, context);
		}
		
		// A missing action, or one whose match number is not positive, is dropped without firing
		// any event.
		if ((action != null) && (action.getMatch().getMatchNumber() > 0))
		{
			// The window id comes from the stored context, so the action is tied to the window of
			// the document it was recorded in.
			int windowId = context.getWindowId();
			eventManager.fireHandleBrowserEvent(new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId));
		}
	}
}
