/*
 * Shows a 30-by-30 image for one browser window: an animated image while that window's content
 * loads, and a static one otherwise. It registers itself with the event manager when built. It
 * switches to the animated image on CONTENT_LOADING and back to the static image on
 * CONTENT_FULLY_LOADED or CONTENT_ERROR, ignoring events from any other window. Both images are
 * loaded from paths resolved against the UIManager base URL.
 */
package com.bravoria.blackwidow.record;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Shows an animated image while content is loading in its window and a static
 * image otherwise.
 */
public class BrowserSpinner extends Canvas implements BrowserListener
{
	private BrowserEventManager eventManager;
	private Image animatedSpinner;
	private Image staticSpinner;
	private Image currentSpinner;
	private int windowId;
	
	/**
	 * Absolute paths, resolved against the UIManager base URL.
	 */
	private static final String ANIMATED = "/images/anim.gif";
	private static final String STATIC = "/images/static.gif";
	
	public BrowserSpinner(BrowserEventManager eventManager, int windowId)
	{
		this.eventManager = eventManager;		
		this.windowId = windowId;
		// Registers before the images are loaded, so events can arrive while the images are still
		// null.
		eventManager.addBrowserListener(this);

		loadImages();
		
		// Starts in the idle state until a loading event for this window arrives.
		currentSpinner = staticSpinner;
		// Starts fetching both images right away, so switching images later does not wait for a
		// download.
		prepareImage(animatedSpinner, this);
		prepareImage(staticSpinner, this);
		setSize(30, 30);
	}
	
	private void loadImages()
	{
		// With no base URL, or if building a URL fails, both images stay null and nothing is
		// drawn.
		URL baseUrl = UIManager.getInstance().getBaseUrl();
		
		if (baseUrl != null)
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			try
			{
				animatedSpinner = toolkit.getImage(new URL(baseUrl, ANIMATED));
				staticSpinner = toolkit.getImage(new URL(baseUrl, STATIC));
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Handle event since this is the only interface on the BrowserListener
	 */		
	public void handleBrowserEvent(BrowserEvent e)
	{
		// Events for other windows share the same manager and are filtered out by window id. A
		// content error also stops the animation, so the spinner does not keep turning after a
		// failed load.
		switch(e.getId())
		{
			case(BrowserEvent.CONTENT_LOADING):
			{
				if(e.getWindowId() == windowId) {
					handleContentLoading(e);
				}
				break;
			}
			
			case(BrowserEvent.CONTENT_FULLY_LOADED):
			case(BrowserEvent.CONTENT_ERROR):
			{
				if(e.getWindowId() == windowId) {
					handleContentLoaded(e);
				}
				break;
			}
		}
	}

	/**
	 * Handle a content loaded event.
	 */
	private void handleContentLoaded(BrowserEvent event)
	{
		currentSpinner = staticSpinner;
		repaint();
	}
	
	private void handleContentLoading(BrowserEvent event)
	{
		currentSpinner = animatedSpinner;
		repaint();
	}
	
	/**
	 * @see Component#paint(Graphics)
	 */
	public void paint(Graphics g)
	{
		// Passing this canvas as the observer makes it repaint as the frames of the animated image
		// arrive.
		g.drawImage(currentSpinner, 0, 0, this);
	}
}
