/*
 * Records and replays a click on a text link, identified only by the exact text of a text node
 * inside an anchor. The recorded node is the text node itself, so match data is computed against
 * it. Playback clicks the anchor that contains the matching text.
 */
package com.bravoria.blackwidow.test;

import ice.pilots.html4.DAnchorElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLDocument;

public class TestScriptTextLinkAction extends TestScriptLinkAction
{
	private String data;
	private static final String ANCHOR_TAG = "a";
	
	public TestScriptTextLinkAction(Element element)
	{
		super(element);
		data = element.getAttribute("text");
		getOptions().setName(data);
	}
	
	public TestScriptTextLinkAction(Text text, HTMLDocument doc, DOMContext dom)
	{
		super(dom);
		data = text.getData();
		createMatchData(doc, text);
		getOptions().setName(data);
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

	public boolean isSameLink(Node node)
	{
		// The comparison is exact and case-sensitive, so text that differs only in surrounding
		// whitespace does not match.
		if((node instanceof Text) && ((Text)node).getData().equals(data))
			return true;
		return false;
	}

	public void persist(String pathname) throws Exception
	{
	    PersistenceFacade xml = PersistenceFacade.getInstance(pathname);
		Element element = xml.createElement(getElementType());
		super.persist(element);
		// Stored under "text", the same attribute the Element constructor reads.
		element.setAttribute("text", data);
		xml.addElement(element);
	}

	public String toString()
	{
		return "click on the link " + '"' + data + '"';
	}

}
