/*
 * Records and replays a click on an area of a client-side image map. An area is identified by the
 * name of its enclosing map element plus its coordinates, alt text and shape. The live constructor
 * reads these from the page and computes the area's position among equally matching areas.
 * Playback tests each area element itself and fires a bubbling, cancelable DOM click event on the
 * chosen one.
 */
package com.bravoria.blackwidow.test;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DOMEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLMapElement;

public class TestScriptMapLinkAction extends TestScriptLinkAction
{
	private String coords;
	private String altName;
	private String shape;
	private String mapName;
	private static final String AREA_TAG = "area";

	public TestScriptMapLinkAction(Element element)
	{
		super(element);
		coords = element.getAttribute(XMLConstants.AREA_COORDS);
		shape = element.getAttribute(XMLConstants.AREA_SHAPE);
		altName = element.getAttribute(XMLConstants.ALT);
		mapName = element.getAttribute(XMLConstants.AREA_MAP);
		// Without alt text the label falls back to the map name and coordinates, so map "nav" with
		// coords "0,0,10,10" gives "nav (0,0,10,10)".
		getOptions().setName(altName == null || altName.length() == 0 ? mapName + " (" + coords + ")" : altName);		
	}
	
	public TestScriptMapLinkAction(
		HTMLAreaElement area,
		HTMLDocument doc,
		DOMContext dom)
	{
		super(dom);
		coords = area.getCoords();
		shape = area.getShape();
		altName = area.getAlt();
		mapName = getMapName((Node)area);
		// Match data is computed after mapName, coords, alt and shape are set, since isSameLink
		// compares against them.
		createMatchData(doc, (Node)area);
		getOptions().setName(altName == null || altName.length() == 0 ? mapName + " (" + coords + ")" : altName);
	}

	public Object clone()
	{
	    return super.clone();
	}

	public void dispatchEvent(Node node)
	{
	    DOMEvent event = ((DDocument)node.getOwnerDocument()).createDOMEvent(1);
        event.initEvent("click", true, true);
        ((DNode)node).dispatchEvent(event);
        System.out.println("DISPATCH EVENT: " + event + node);        
	}
	
	public String getLinksTagName()
	{
		return AREA_TAG;
	}

	/**
	 * Walks up from the node itself through its parents to the nearest map element and returns its
	 * name, or "" when no map encloses it.
	 */
	private String getMapName(Node node)
	{
		while(true)
		{
			if(node instanceof HTMLMapElement)
				return ((HTMLMapElement)node).getName();
			node = node.getParentNode();
			if(node == null)
				return "";
		}
	}

	/**
	 * Overrides the descendant search: the area element from getElementsByTagName is tested
	 * directly, so that same element is counted and clicked.
	 */
	public Node getMatchingNode(Node node)
	{
		if(isSameLink(node))
			return node;
		return null;
	}

	public boolean isSameLink(Node node)
	{
		if(node instanceof HTMLAreaElement)
		{
			String c = ((HTMLAreaElement)node).getCoords();
			String a = ((HTMLAreaElement)node).getAlt();
			String s = ((HTMLAreaElement)node).getShape();

			String mapName = getMapName(node);
			// The map name must always agree; the other three fields are compared only when the
			// page's value is non-null, so a null attribute on the page does not rule an area out.
			if(!mapName.equals(this.mapName))
				return false;

			if(c != null)
			{
				if(!c.equals(coords))
					return false;
			}

			if(a != null)
			{
				if(!a.equals(altName))
					return false;
			}

			if(s != null)
			{
				if(!s.equals(shape))
					return false;
			}

			return true;
		}
		return false;
	}
	
	/**
	 * Writes the attributes the Element constructor reads back, after the inherited match
	 * attribute.
	 */
	public void persist(String pathname) throws Exception
	{
	    PersistenceFacade xml = PersistenceFacade.getInstance(pathname);
		Element element = xml.createElement(getElementType());
		super.persist(element);
		element.setAttribute(XMLConstants.ALT, altName);
		element.setAttribute(XMLConstants.AREA_SHAPE, shape);
		element.setAttribute(XMLConstants.AREA_COORDS, coords);
		element.setAttribute(XMLConstants.AREA_MAP, mapName);
		xml.addElement(element);
	}

	
	public String toString()
	{
		return "click on the imagemap " + 
			'"' + (altName == null || altName.length() == 0 ? mapName + " (" + coords + ")" : altName) + '"';
	}
}
