/*
 * Defines the event that carries recorder and browser notifications to listeners. The integer id
 * says which kind of event it is. The constructor chosen decides which extras are filled in: a
 * window id, a page name, a recorded TestScriptAction, or a loaded Document with its DOMContext.
 * Extras that are not passed stay at their defaults: null for objects, 0 for the window id and an
 * empty page name.
 */
package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptAction;

import java.util.EventObject;

import org.w3c.dom.Document;

/**
 * The implementation of this event contains either a TestScriptAction or
 * a Document depending on which event is being fired.
 */
public class BrowserEvent extends EventObject
{
	/**
	 * Values returned by getId; listeners switch on them to decide how to read the rest of the
	 * event.
	 */
	public static final int HANDLE_ACTION = 1;
	public static final int BROWSER_CLOSED = 2;
	public static final int CONTENT_ERROR = 3;
	public static final int CONTENT_LOADING = 4;
	public static final int CONTENT_LOADED = 5;
	public static final int CONTENT_RENDERED = 6;
	public static final int CONTENT_FULLY_LOADED = 7;

	private TestScriptAction action;
	private Document document;
	private DOMContext context;
	private int id;
	/**
	 * Starts empty so that events built without a page name still return a non-null value from
	 * getPageName.
	 */
	private String pageName = "";
	/**
	 * Stays 0 for the constructors that take no window id, including the Document and plain action
	 * forms.
	 */
	private int windowId;

	public BrowserEvent(Object source, int id)
	{
		super(source);
		this.id = id;
	}
	
	public BrowserEvent(Object source, int id, int windowId)
	{
		this(source, id);
		this.windowId = windowId;
	}

	/**
	 * Chains through the window-id constructor, so the id, the window and the page name are all
	 * set.
	 */
	public BrowserEvent(Object source, int id, int windowId, String pageName)
	{
		this(source, id, windowId);
		this.pageName = pageName;
	}

	public BrowserEvent(Object source, int id, TestScriptAction action)
	{
		this(source, id);
		this.action = action;
	}

	public BrowserEvent(Object source, int id, TestScriptAction action, int windowId)
	{
		this(source, id, windowId);
		this.action = action;
	}

	public BrowserEvent(Object source, int id, Document document, DOMContext context)
	{
		this(source, id);
		this.document = document;
		this.context = context;
	}
	
	public DOMContext getDOMContext()
	{
		return context;
	}

	public Document getDocument()
	{
		return document;
	}

	public int getId()
	{
		return id;
	}

	public String getPageName()
	{
		return pageName;
	}

	public TestScriptAction getTestScriptAction()
	{
		return action;
	}

	public int getWindowId()
	{
		return windowId;
	}

	public String toString()
	{
		// Prints only the id, action and document; the context, window id and page name are left
		// out.
		return new StringBuffer().append(" ID: ").append(id).append(" ACTION: ").append(action).append(" DOCUMENT: ").append(document).toString();
	}
}
