/*
 * Tracks page loading for one browser window and fires the load events for it through the shared
 * BrowserEventManager. Each loaded HTML document adds its frames and, when asked, its iframes and
 * applets to contentCount. Each later load then counts one piece down, until a load finds the
 * count at zero and fires CONTENT_FULLY_LOADED. Each CONTENT_LOADED event carries the document and
 * a DOMContext. That context holds the frame name, taken from viewport properties set during frame
 * counting, and a positional designation of the viewport.
 */
package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;

import ice.pilots.html4.ThePilot;
import ice.storm.Pilot;
import ice.storm.Viewport;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

public class BrowserManagerHelper
{
	private BrowserEventManager eventManager;
	/**
	 * Pieces of the page found but not yet reported loaded. Example: a top page with 2 frames
	 * raises it to 2 and is then counted down to 1; the first frame takes it to 0; the second
	 * finds 0 and fires full load.
	 */
	private int contentCount;
	private int windowId;
	
	public BrowserManagerHelper(BrowserEventManager manager, int windowId)
	{
		eventManager = manager;
		this.windowId = windowId;
	}
	
	/**
	 * The frame name is used only if the parent viewport holds a property under this viewport's
	 * name, which incrementContentCount sets for named frames. A top-level viewport gets an empty
	 * name and source.
	 */
	private DOMContext createContext(Viewport viewport)
	{
		String frameName = "";
		String frameSrc = "";
		
		if (viewport.getParent() != null)
		{
			Object obj = viewport.getParent().getProperty(viewport.getName());
			if (obj != null)
			{
				frameName = viewport.getName();
			}
			
			StringBuffer bf = new StringBuffer();
			frameSrc = getViewportDesignation(viewport, bf);
		}
		
		System.out.println("Content Loaded - DOM Created [window: " + windowId + "] [frame: " 
								+ frameName + "] [src: " + frameSrc + "]");
								
		return new DOMContext(windowId, frameName, frameSrc);
	}
	
	public void fireContentError()
	{
		// Counts a failed piece as finished but never below zero; CONTENT_FULLY_LOADED is not
		// fired from here.
		if (contentCount > 0)
		{
			contentCount--;
		}
		eventManager.fireHandleBrowserEvent(
				new BrowserEvent(this, BrowserEvent.CONTENT_ERROR, windowId));
	}
	
	/**
	 * Fire that the content has been loaded and then go on to register frame content.
	 */
	public void fireContentLoaded(Viewport viewport, boolean checkContentCount)
	{
		System.out.println("Content Loaded - Viewport: " + viewport.getName() + " window: " + windowId);
		Pilot oldPilot = viewport.getPilot();
		
		// Only HTML content has a DOM to scan. Frames and applets are counted before
		// CONTENT_LOADED is fired, so the full-load check below sees them.
		if (oldPilot instanceof ThePilot)
		{
			ThePilot pilot = (ThePilot)oldPilot;
			System.out.println("Content Loaded - DOM: " + pilot.getDocument());

			// Frames are counted on every call; iframes and applets only when checkContentCount is
			// true.
			handleFrames(viewport, pilot.getDocument(), checkContentCount);
			handleApplets(viewport, pilot.getDocument(), checkContentCount);
			eventManager.fireHandleBrowserEvent(
				new BrowserEvent(this, BrowserEvent.CONTENT_LOADED, pilot.getDocument(), createContext(viewport)));
		}
		else
		{
			// Non-HTML content still reports a load, but without a document or context.
			eventManager.fireHandleBrowserEvent(
				new BrowserEvent(this, BrowserEvent.CONTENT_LOADED, windowId));
		}

		System.out.println("Content Loaded - Count: [" + contentCount + "] WindowId: [" + windowId + "]");
		// A load that finds nothing outstanding finishes the page; any other load only counts one
		// piece down.
		if (contentCount == 0)
		{
			String pageName = getPageName(viewport);
			System.out.println("Content Fully Loaded - Page: [" + pageName + "]");
			eventManager.fireHandleBrowserEvent(
				new BrowserEvent(this, BrowserEvent.CONTENT_FULLY_LOADED, windowId, pageName));
		}
		else
		{
			contentCount--;
		}
	}

	/**
	 * Fire that the content is beginning to be loaded.
	 */
	public void fireContentLoading()
	{
		eventManager.fireHandleBrowserEvent(
				new BrowserEvent(this, BrowserEvent.CONTENT_LOADING, windowId));
	}

	/**
	 * Return the title of the document in the top level viewport.
	 */
	private String getPageName(Viewport viewport)
	{
		// Climbs to the root viewport and uses the title of its HTML document. The name stays
		// empty if the root holds no HTML content.
		String pageName = "";
		
		Viewport top = viewport;
		while (top != null)
		{
			viewport = top;
			top = viewport.getParent();
		}
		
		if (viewport != null)
		{
			Pilot oldPilot = viewport.getPilot();
			if (oldPilot instanceof ThePilot)
			{
				ThePilot pilot = (ThePilot)oldPilot;
				pageName = ((HTMLDocument)pilot.getDocument()).getTitle();
			}
		}
		
		return pageName;		
	}
		
	/**
	 * Builds the 1-based position of each viewport among its siblings, from the root down, joined
	 * by "-". Example: the 2nd child of the 1st child of the root gives "2", then "1-2". A
	 * top-level viewport gives an empty string.
	 */
	private String getViewportDesignation(Viewport viewport, StringBuffer buf)
	{
		Viewport parent = viewport.getParent();
		if (parent != null)
		{
			int i = 0;
			Enumeration children = parent.getChildren();
			while (children.hasMoreElements())
			{
				i++;
				if ((Viewport)children.nextElement() == viewport)
				{
					if (buf.length() != 0)
					{
						buf.insert(0, "-");
					}
					buf.insert(0, i);
					getViewportDesignation(parent, buf);
				}
			}
		}
		
		return buf.toString();
	}

	/**
	 * Count the applets in this document as content still to be loaded.
	 */
	private void handleApplets(Viewport viewport, Document document, boolean checkContentCount)
	{
		// Each applet counts as one more piece that must report a load before the page counts as
		// fully loaded.
		if (checkContentCount)
		{
			NodeList list = document.getElementsByTagName("applet");
			contentCount += list.getLength();
			System.out.println("Content Loaded - Applets: " + list.getLength());
		}
	}
	
	/**
	 * Check for frames in this document and register their URLs for
	 * later matching and register to be fired when they load.
	 */
	private void handleFrames(Viewport viewport, Document document, boolean checkContentCount)
	{
		// Frames are counted whether or not checkContentCount is set.
		NodeList list = document.getElementsByTagName("frame");
		System.out.println("Frames: " + list.getLength());
		incrementContentCount(viewport, list);
		
		if (checkContentCount)
		{
			list = document.getElementsByTagName("iframe");
			System.out.println("IFrames: " + list.getLength());
			incrementContentCount(viewport, list);
		}
	}

	/**
	 * Register the list and increment frame count.
	 */
	private void incrementContentCount(Viewport viewport, NodeList list)
	{
		// Every element in the list is counted, named or not. Each frame's src is also stored on
		// this viewport under the frame's name, and createContext reads that property later.
		int length = list.getLength();
		if (length > 0)
		{
			contentCount += length;
			for (int i = 0; i < list.getLength(); i++)
			{
				String frameName = ((Element)list.item(i)).getAttribute("name");
				String frameSrc = ((Element)list.item(i)).getAttribute("src");
				System.out.println("Content Loaded - Frame: [" + frameName + "] " +
						"src: [" + frameSrc + "]");
			
				if (frameName != null)
				{
					viewport.setProperty(frameName, frameSrc);
				}
			}
		}
	}
}
