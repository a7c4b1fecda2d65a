/*
 * Keeps an ordered set of BrowserListeners and hands each fired BrowserEvent to all of them in
 * turn, on the caller's thread.
 */
package com.bravoria.blackwidow.record;

import java.util.Vector;

public class BrowserEventManager
{
	/**
	 * Listeners stay in the order they were added, and the contains checks keep out duplicates.
	 */
	private Vector listeners = new Vector();

	/**
	 * Add the specified eventlistener
	 */
	public synchronized void addBrowserListener(BrowserListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}

	/**
	 * Fire a multiplexed event
	 */
	public synchronized void fireHandleBrowserEvent(BrowserEvent event)
	{
		// Holds this manager's lock while every listener runs, so other threads cannot add or
		// remove listeners until firing ends.
		for (int i = 0; i < listeners.size(); i++)
		{
			BrowserListener bl = (BrowserListener) listeners.elementAt(i);
			bl.handleBrowserEvent(event);
		}
	}

	/**
	 * Remove the specified eventlistener
	 */
	public synchronized void removeBrowserListener(BrowserListener listener)
	{
		if (listeners.contains(listener))
		{
			listeners.removeElement(listener);
		}		
	}
}
