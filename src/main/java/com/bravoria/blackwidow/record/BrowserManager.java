/*
 * Connects the Storm browser engine to the recorder's Browser windows. The engine calls back into
 * Callback: init stores the StormBase, and each top-level viewport then gets a Browser with a new
 * window id and a StormBaseListener keyed by the viewport id. That listener turns the viewport's
 * property changes into title, location and status updates on its Browser. It also turns
 * content-loading changes into CONTENT_LOADING, CONTENT_LOADED and CONTENT_ERROR events through a
 * BrowserManagerHelper for that window. Disposing a viewport closes it and unregisters its
 * listener.
 */
package com.bravoria.blackwidow.record;

import ice.net.URLStreamHandlerFactory;
import ice.storm.ContentLoader;
import ice.storm.StormBase;
import ice.storm.StormCallback;
import ice.storm.Viewport;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;

/**
 * BrowserManager creates a Browser window for each top level viewport and passes
 * the viewport's property changes on to that window and to the event manager.
 */
public class BrowserManager extends AbstractBrowserManager
{
	/**
	 * The JVM allows a URL stream handler factory to be set only once, so this runs once per class
	 * load and only in application mode.
	 */
	static
	{
		// Register the stream handler factory only when the UIManager is in 'application' mode.
		if (UIManager.getInstance().isApplication())
		{
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory());
		}
	}
	/**
	 * Shared with the inner Callback and StormBaseListener, which build Browsers and helpers that
	 * fire through it.
	 */
	private BrowserEventManager eventManager;

	/**
	 * Constructor for BrowserManager.
	 */
	public BrowserManager(BrowserEventManager manager)
	{
		super(manager);
		this.eventManager = manager;
	}
	
	/**
	 * Constructor for BrowserManager.
	 */
	public BrowserManager(BrowserEventManager manager, String initialUrl)
	{
		super(manager, initialUrl);
		this.eventManager = manager;
	}

	protected StormCallback getCallback()
	{
		// Returns a new Callback each time it is called, so each caller gets its own base and
		// listener table.
		return new Callback();
	}
	
	private class Callback implements StormCallback
	{
		/**
		 * Set in init; createTopLevelContainer and disposeTopLevelContainer use it, so init must
		 * run before them.
		 */
		private StormBase base;
		/**
		 * Maps a viewport id to its StormBaseListener, so dispose can unregister the exact
		 * listener that create registered.
		 */
		private Hashtable listeners = new Hashtable();

		public boolean confirm(Viewport viewport, String title)
		{
			// Confirms every request without asking the user, so the recording is not interrupted
			// by dialogs.
			return true;
		}

		public Container createTopLevelContainer(Viewport viewport)
		{
			String idC = viewport.getId();
			Browser browser = null;
			
			// The window id returned here tags every event from this Browser and its helper, which
			// is how listeners tell windows apart.
			int windowId = addBrowser(idC);
			browser = new Browser(BrowserManager.this, eventManager, getInitialUrl(), windowId);
			StormBaseListener listener = new StormBaseListener(browser, idC, windowId);
			listeners.put(idC, listener);
			// The listener is registered under this viewport's id, but it still checks the event's
			// viewport itself.
			base.addPropertyChangeListener(listener, idC);
			browser.setVisible(true);
			System.out.println("Create TopLevel Viewport: " + idC);
			return browser.getMainPanel();
		}

		public void disposeTopLevelContainer(Viewport viewport)
		{
			String idC = viewport.getId();
			// Closes the viewport's window before its listener is removed.
			closeViewport(idC);
			StormBaseListener listener = (StormBaseListener)listeners.get(idC);
			base.removePropertyChangeListener(listener, idC);
			listeners.remove(idC);
			System.out.println("Dispose TopLevel Viewport: " + idC);
		}

		public void init(StormBase base)
		{
			this.base = base;
			base.setComponentToolkitName("awt");
		}

		public void message(Viewport viewport, String msg)
		{
		}

		public String prompt(Viewport viewport, String text, String def)
		{
			// Answers every prompt with null, meaning no input.
			return null;
		}
	}
	
	private class StormBaseListener implements PropertyChangeListener
	{
		private Browser browser;
		private String viewportId;
		private int windowId;
		private BrowserManagerHelper browserManagerHelper;

		public StormBaseListener(Browser browser, String viewportId, int windowId)
		{
			this.browser = browser;
			this.viewportId = viewportId;
			this.windowId = windowId;
			// Each window has its own helper, so each window keeps its own count of content still
			// to load.
			browserManagerHelper = new BrowserManagerHelper(eventManager, windowId);
		}

		/**
		 * Title and location changes apply only to this listener's own viewport. Status-line and
		 * content-loading changes are handled whatever viewport they come from, so frames inside
		 * the window also drive load events. Request and end are ignored on the initial and error
		 * pages; error is always reported.
		 */
		public synchronized void propertyChange(PropertyChangeEvent event)
		{
			boolean viewportMatch;
			Viewport viewport = (Viewport)event.getSource();
			viewportMatch = viewport.getId().equals(viewportId);
			String property = event.getPropertyName();
			Object newValue = event.getNewValue();
			
			if (viewportMatch && property.equals("title"))
			{
				browser.setTitle(event.getNewValue().toString());
			}
			else if (viewportMatch && property.equals("location"))
			{
				browser.setURLLocation((String)event.getNewValue());
			}
			else if (property.equals("statusLine"))
			{
				browser.setStatusLine((String)event.getNewValue());
			}
			else if (property.equals("contentLoading") && newValue.equals("request")
							&& !isInitialPage() && !isErrorPage())
			{
				// Request Successful - Load Content
				System.out.println("Content Loading - " + ((ContentLoader)event.getOldValue()).getURL());
				browser.setStatusLine("Content Loading");
				browserManagerHelper.fireContentLoading();
			}
			else if (property.equals("contentLoading") && newValue.equals("end")
							&& !isInitialPage() && !isErrorPage())
			{
				// Content Loaded
				browser.setStatusLine("Content Loaded");
				browserManagerHelper.fireContentLoaded(viewport, true);
			}
			else if (property.equals("contentLoading") && newValue.equals("error"))
			{
				// Error Condition Occurred
				ContentLoader cl = (ContentLoader)event.getOldValue();
				// The engine may give no ContentLoader as the old value, and then the status line
				// shows only the viewport name.
				if (cl != null)
				{
					browser.setStatusLine("Content Loading Error - " 
											+ viewport.getName()
											+ ": "
											+ cl.getException());
				}
				else
				{
					browser.setStatusLine("Content Loading Error - " 
											+ viewport.getName());
				}
				browserManagerHelper.fireContentError();
			}
		}		
	}
}
