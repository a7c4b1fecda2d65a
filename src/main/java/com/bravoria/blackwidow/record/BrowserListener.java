package com.bravoria.blackwidow.record;

import java.util.EventListener;

/**
 * The BrowserListener receives events that occur on the browser content.
 */
public interface BrowserListener extends EventListener
{
	public void handleBrowserEvent(BrowserEvent event);
}
