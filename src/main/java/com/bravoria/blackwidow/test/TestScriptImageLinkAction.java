/*
 * Records and replays a click on an image inside an anchor. Its values come either from a saved
 * script element or from a live image. The live constructor also works out which of the page's
 * equally matching anchors holds this image. During playback the inherited search passes each
 * anchor's descendants to isSameLink, and the chosen anchor is clicked directly.
 */
package com.bravoria.blackwidow.test;

import ice.pilots.html4.DAnchorElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLImageElement;

public class TestScriptImageLinkAction extends TestScriptLinkAction
{
	private String imageSource;
	private String altName;
	private String name;
	private static final String ANCHOR_TAG = "a";
	
	public TestScriptImageLinkAction(Element element)
	{
		super(element);
		imageSource = element.getAttribute(XMLConstants.SOURCE);
		altName = element.getAttribute(XMLConstants.ALT);
		name = element.getAttribute(XMLConstants.NAME);
		getOptions().setName(getName(name, altName, imageSource));		
	}
	
	public TestScriptImageLinkAction(
		HTMLImageElement image,
		HTMLDocument doc,
		DOMContext dom)
	{
		super(dom);
		imageSource = image.getSrc();
		altName = image.getAlt();
		name = ((Element)image).getAttribute(XMLConstants.NAME);
		// Match data must be computed after the three fields are set, because the search calls
		// isSameLink, which reads them.
		createMatchData(doc, (Node)image);
		getOptions().setName(getName(name, altName, imageSource));		
	}

	public Object clone()
	{
	    return super.clone();
	}

	public void dispatchEvent(Node node)
	{
		((DAnchorElement)node).click();
	}
	public String getLinksTagName()
	{
		return ANCHOR_TAG;
	}
	
	/**
	 * Picks the display label by priority alt, then name, then source, skipping null or empty
	 * values; for alt "", name "logo" and src "x.gif" it returns "logo", and it returns "" if all
	 * three are empty.
	 */
	private String getName(String n, String a, String i)
	{
		if(a != null && !a.equals(""))
			return a;
		if(n != null && !n.equals(""))
			return n;
		if(i != null && !i.equals(""))
			return i;
		return "";
	}

	/**
	 * A candidate matches when any one recorded non-empty field equals the same field on the
	 * image, checked in the order alt, name, source; if all three recorded fields are empty, no
	 * image matches.
	 */
	public boolean isSameLink(Node node)
	{
		if(node instanceof HTMLImageElement)
		{
			String source = ((HTMLImageElement)node).getSrc();
			String alt = ((HTMLImageElement)node).getAlt();
			String _name = ((HTMLImageElement)node).getAttribute(XMLConstants.NAME);
			if(altName != null && !altName.equals(""))
			{
				if(altName.equals(alt))
					return true;
			}
			if(name != null && !name.equals(""))
			{
				if(name.equals(_name))
					return true;
			}
			if(imageSource != null && !imageSource.equals(""))
			{
				if(imageSource.equals(source))
					return true;
			}
			return false;			
		}
		return false;
	}
	
	/**
	 * Writes the same alt, name and src attributes that the Element constructor reads back, after
	 * the inherited match attribute.
	 */
	public void persist(String pathname) throws Exception
	{
	    PersistenceFacade xml = PersistenceFacade.getInstance(pathname);
		Element element = xml.createElement(getElementType());
		super.persist(element);
		element.setAttribute(XMLConstants.ALT, altName);
		element.setAttribute(XMLConstants.NAME, name);
		element.setAttribute(XMLConstants.SOURCE, imageSource);
		xml.addElement(element);
	}
	public String toString()
	{
		return "click on the image " + '"' + getName(name, altName, imageSource) + '"';
	}



}
