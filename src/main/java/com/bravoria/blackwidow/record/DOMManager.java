package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;

import java.util.Vector;

import org.w3c.dom.html.HTMLDocument;

/**
 * The DOM Manager provides a centralized repository of the DOM documents being used
 * within the browser, each stored with its DOMContext.
 */
public class DOMManager
{
	private Vector doms = new Vector();

	/**
	 * Add a new DOM with the given context.  Check that there not a dom already
	 * registered that matches this context object.
	 */
	public synchronized void addDOM(HTMLDocument doc, DOMContext context)
	{
		System.out.println("Add DOM [" + context + "] " + doc);	
		for (int i = 0; i < doms.size(); i++)
		{
			Object[] array = (Object[])doms.elementAt(i);
			DOMContext storedContext = (DOMContext)array[1];
			if (context.equals(storedContext))
			{
				array[0] = doc;
				array[1] = context;
				return;
			}
		}
		
		doms.addElement(new Object[]{doc, context});
	}

	public synchronized HTMLDocument getDOM(DOMContext context)
	{
		System.out.println("Get DOM [ " + context + "]");		
		Vector listByFrame = new Vector();
		Vector listByWindowSrc = new Vector();

		for (int i = 0; i < doms.size(); i++)
		{
			Object[] array = (Object[])doms.elementAt(i);
			HTMLDocument doc = (HTMLDocument)array[0];
			DOMContext storedContext = (DOMContext)array[1];
			
			// Check frames for equal names
			if (context.getFrameName().equals(storedContext.getFrameName()))
			{
				listByFrame.addElement(array);
			}

			// Check windows for equal ids and check iframes for equal src's
			if (context.getWindowId() == storedContext.getWindowId()
					&& context.getFrameSrc().equals(storedContext.getFrameSrc()))
			{
				listByWindowSrc.addElement(array);
			}
		}
		
		if (listByFrame.size() == 1)
		{
			Object[] array = (Object[])listByFrame.elementAt(0);
			System.out.println("DOM Found [" + context + "] " + (HTMLDocument)array[0]);		
			return (HTMLDocument)array[0];
		}
		else if (listByWindowSrc.size() == 1)
		{
			Object[] array = (Object[])listByWindowSrc.elementAt(0);
			System.out.println("DOM Found [" + context + "] " + (HTMLDocument)array[0]);		
			return (HTMLDocument)array[0];
		}
		return null;
	}
	
	public void reset()
	{
		doms.removeAllElements();
	}
}
