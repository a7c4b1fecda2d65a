/*
 * Holds the shared search-and-click logic for link actions whose target is found among page
 * elements of one tag. At recording, createMatchData counts how many of those elements contain a
 * node accepted by isSameLink and remembers the position of the recorded one. At playback, play
 * repeats the search and clicks the element at that position. Subclasses supply the tag, the test
 * and the click.
 */
package com.bravoria.blackwidow.test;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

public abstract class TestScriptLinkAction extends TestScriptAction
{
	private Match match;
	public TestScriptLinkAction(Element element)
	{
		super(element);
		match = new Match(element.getAttribute(XMLConstants.MATCH));
	}

	public TestScriptLinkAction(DOMContext dom)
	{
		super(dom);
	}

	public Object clone()
	{
		TestScriptLinkAction cloned = (TestScriptLinkAction)super.clone();
		cloned.match= (Match)this.match.clone();
		return cloned;
	}
	
	/**
	 * Numbers matching links from 1 in document order; for three matching anchors with the
	 * recorded node inside the second, Match(2, 3) is stored, and matchNumber stays 0 if the node
	 * is not found.
	 */
	public void createMatchData(HTMLDocument doc, Node node)
	{
		int numberOfMatches = 0;
		int matchNumber = 0;
		NodeList links = doc.getElementsByTagName(getLinksTagName());
		for(int i = 0; i < links.getLength(); ++i)
		{
			Node link = links.item(i);
			Node matchedNode = getMatchingNode(link);
			if(matchedNode != null)
			{
				++numberOfMatches;
				if(matchedNode == node)
					matchNumber = numberOfMatches;
			}
		}
		match = new Match(matchNumber, numberOfMatches);
	}

	abstract void dispatchEvent(Node target);

	public String getElementType()
	{
		return XMLConstants.ELEMENT_CLICK;
	}

	abstract String getLinksTagName();
	
	public Match getMatch()
	{
		return match;
	}
	
	/**
	 * Searches depth-first, looking through a child's subtree before testing the child itself, so
	 * the deepest match in the first matching branch is returned; the link node itself is never
	 * tested.
	 */
	public Node getMatchingNode(Node node)
	{
		NodeList children = node.getChildNodes();
		for(int i = 0; i < children.getLength(); ++i)
		{
			Node childNode = children.item(i);
			if(childNode.hasChildNodes())
			{
				Node returnNode = getMatchingNode(childNode);
				if(returnNode != null)
				{
					return returnNode;
				}
			}
			if(isSameLink(childNode))
			{
				return childNode;
			}					
		}
		return null;
	}

	abstract boolean isSameLink(Node node);

	void persist(Element element)
	{
		super.persist(element);
		element.setAttribute(XMLConstants.MATCH, match.getMatchDesignation());
	}

	public boolean play(HTMLDocument doc)
	{
		// Only the outer link elements are collected, so dispatchEvent receives the anchor or
		// area, not the matched descendant.
		NodeList links = doc.getElementsByTagName(getLinksTagName());
		Vector matches = new Vector();
		for(int i = 0; i < links.getLength(); ++i)
		{
			Node link = links.item(i);
			Node matchedNode = getMatchingNode(link);
			if(matchedNode != null)
			{
				matches.addElement(link);
				// When the recording saw just one match, the first hit is enough and the scan
				// stops early.
				if(match.getNumberOfMatches() == 1)
					break;
			}
		}
		return playMatchingLink(matches);
	}
	private boolean playMatchingLink(Vector links)
	{
		int desiredMatchNumber = match.getMatchNumber();

		if(links.isEmpty())
		{
			return false;
		}
		// A single hit is clicked even if the recorded position differs, for example match 2 of 3
		// now resolving to one link.
		if(links.size() == 1)
		{
			dispatchEvent((Node)links.firstElement());
			return true;
		}
		// The position is 1-based, so match 2 with 3 hits clicks index 1; a position outside 1 to
		// the hit count returns false without clicking.
		if( desiredMatchNumber <= 0 ||
			desiredMatchNumber > links.size() )
		{
			return false;
		}
		dispatchEvent((Node)links.elementAt(desiredMatchNumber-1));
		return true;
	}

}
