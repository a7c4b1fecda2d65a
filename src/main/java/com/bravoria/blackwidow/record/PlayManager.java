package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.bravoria.blackwidow.test.TestScriptDelayAction;
import com.bravoria.blackwidow.test.TestScriptGoAction;

import ice.net.IPAliasURLStreamHandlerFactory;
import ice.storm.StormBase;
import ice.storm.StormCallback;
import ice.storm.Viewport;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.html.HTMLDocument;

/**
 * PlayManager replays test script actions in the browser core: go actions through this manager,
 * delays by sleeping, and page actions on the document of their window and frame. After each
 * action it waits until the page that the action requested has fully loaded.
 */
public class PlayManager extends AbstractBrowserManager implements BrowserListener
{
	static
	{
		// Playback fetches through the ice.net client, with IP aliasing for the agents.
		URL.setURLStreamHandlerFactory(new IPAliasURLStreamHandlerFactory());
	}

	/** Error codes returned by playScriptAction (results "ERROR CODE 1..3"). */
	public static final int ELEMENT_NOT_FOUND = 1;
	public static final int CONTENT_ERROR = 2;
	public static final int TIMEOUT = 3;

	/** How long to wait for a page, in milliseconds. */
	private static final long PAGE_TIMEOUT = 60000;

	private BrowserEventManager eventManager;
	private DOMManager domManager = new DOMManager();
	private Object lock = new Object();
	private boolean requested;
	private boolean loaded;
	private boolean failed;
	private int loadingWindow = 1;

	/**
	 * @param visual true to show the browser core's windows (ice.browser.visual)
	 */
	public PlayManager(boolean visual)
	{
		this(new BrowserEventManager(), visual);
	}

	private PlayManager(BrowserEventManager manager, boolean visual)
	{
		super(manager);
		eventManager = manager;
		UIManager.getInstance().setVisual(visual);
		eventManager.addBrowserListener(this);
	}

	public void cleanup()
	{
		super.cleanup();
	}

	protected StormCallback getCallback()
	{
		return new Callback();
	}

	public void handleBrowserEvent(BrowserEvent event)
	{
		synchronized (lock)
		{
			switch (event.getId())
			{
				case BrowserEvent.CONTENT_LOADING:
					requested = true;
					loadingWindow = event.getWindowId();
					break;
				case BrowserEvent.CONTENT_LOADED:
					if (event.getDocument() instanceof HTMLDocument)
					{
						domManager.addDOM((HTMLDocument)event.getDocument(), event.getDOMContext());
					}
					break;
				case BrowserEvent.CONTENT_FULLY_LOADED:
					loaded = true;
					lock.notifyAll();
					break;
				case BrowserEvent.CONTENT_ERROR:
					failed = true;
					lock.notifyAll();
					break;
			}
		}
	}

	/**
	 * Play the action and wait for the page it requested.
	 *
	 * @return 0, or ELEMENT_NOT_FOUND, CONTENT_ERROR or TIMEOUT
	 */
	public int playScriptAction(TestScriptAction action) throws InterruptedException
	{
		synchronized (lock)
		{
			requested = false;
			loaded = false;
			failed = false;
		}

		if (action instanceof TestScriptGoAction)
		{
			((TestScriptGoAction)action).setBrowserHandler(this);
			action.play(null);
		}
		else if (action instanceof TestScriptDelayAction)
		{
			action.play(null);
			if (Thread.interrupted())
			{
				throw new InterruptedException();
			}
			return 0;
		}
		else
		{
			DOMContext context = action.getDOMContext();
			if (context.getFrameName().equals(""))
			{
				// actions saved without a frame play in the first window
				context = new DOMContext(1);
			}
			HTMLDocument document = domManager.getDOM(context);
			if (document == null || !action.play(document))
			{
				System.out.println("Element not found for action: " + action);
				return ELEMENT_NOT_FOUND;
			}
		}

		return waitForPage();
	}

	/**
	 * Play the actions in order until one fails, as a script.
	 */
	public void playScript(Vector actions)
	{
		reset();
		try
		{
			for (int i = 0; i < actions.size(); i++)
			{
				TestScriptAction action = (TestScriptAction)actions.elementAt(i);
				int rc = playScriptAction(action);
				System.out.println("Played action: " + action + " RC = " + rc);
				if (rc > 0)
				{
					break;
				}
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("Play Manager - Interrupted");
		}
		close();
	}

	/**
	 * Forget the documents of the previous script.
	 */
	protected void reset()
	{
		domManager.reset();
	}

	/**
	 * Wait until the page requested by the last action has fully loaded or failed.
	 */
	private int waitForPage() throws InterruptedException
	{
		synchronized (lock)
		{
			if (!requested)
			{
				return 0;
			}
			long end = System.currentTimeMillis() + PAGE_TIMEOUT;
			while (!loaded && !failed)
			{
				long left = end - System.currentTimeMillis();
				if (left <= 0)
				{
					stop(loadingWindow);
					return TIMEOUT;
				}
				lock.wait(left);
			}
			return failed ? CONTENT_ERROR : 0;
		}
	}

	private class Callback implements StormCallback
	{
		private StormBase base;
		private Hashtable listeners = new Hashtable();

		public boolean confirm(Viewport viewport, String title)
		{
			return true;
		}

		public Container createTopLevelContainer(Viewport viewport)
		{
			String idC = viewport.getId();
			int windowId = addBrowser(idC);
			PlayListener listener = new PlayListener(windowId);
			listeners.put(idC, listener);
			base.addPropertyChangeListener(listener, idC);
			System.out.println("Create TopLevel Viewport: " + idC);
			return null;
		}

		public void disposeTopLevelContainer(Viewport viewport)
		{
			String idC = viewport.getId();
			closeViewport(idC);
			PlayListener listener = (PlayListener)listeners.remove(idC);
			if (listener != null)
			{
				base.removePropertyChangeListener(listener, idC);
			}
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
			return null;
		}
	}

	/**
	 * Turns the loading events of one window and its frames into browser events.
	 */
	private class PlayListener implements PropertyChangeListener
	{
		private BrowserManagerHelper browserManagerHelper;

		public PlayListener(int windowId)
		{
			browserManagerHelper = new BrowserManagerHelper(eventManager, windowId);
		}

		public synchronized void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName().equals("contentLoading"))
			{
				Object newValue = event.getNewValue();
				if ("request".equals(newValue))
				{
					browserManagerHelper.fireContentLoading();
				}
				else if ("end".equals(newValue))
				{
					browserManagerHelper.fireContentLoaded((Viewport)event.getSource(), true);
				}
				else if ("error".equals(newValue))
				{
					browserManagerHelper.fireContentError();
				}
			}
		}
	}
}
