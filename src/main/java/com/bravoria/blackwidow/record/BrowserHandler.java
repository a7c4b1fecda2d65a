package com.bravoria.blackwidow.record;

/**
 * Implemented by a browser to handle calls emitted from the recorder.
 */
public interface BrowserHandler
{
	/**
	 * Go back. 
	 */
	public void goBack(int windowId);

	/**
	 * Go forward.
	 */
	public void goForward(int windowId);

	/**
	 * Go to the specified URL.
	 */
	public void goTo(String url, int windowId);
}
