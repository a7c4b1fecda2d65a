/*
 * Records and replays a click on an element identified by its tag name, a name and a script
 * string. The name is taken from the element's id, else its name attribute, else its value
 * attribute. The script is its onclick text. On replay, a node matches only when all three agree.
 * dispatchEvent then fires a synthetic bubbling, cancelable "click" event on it through the ice
 * html4 DOM classes.
 */
package com.bravoria.blackwidow.test;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DOMEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * TestScriptClickAction class contains all information and utility methods needed to
 * record and play user interaction with original A or Button HTML elements
 */
public class TestScriptClickAction extends TestScriptLinkAction {

	private String tagName = "";
	private String name = "";
	private String script = "";

	public TestScriptClickAction(Element actionElement) {
		super(actionElement);
		tagName = actionElement.getAttribute("tag_name");
		name = actionElement.getAttribute("name");
		script = actionElement.getAttribute("script");
		// With no recorded name, the onclick text becomes the display name.
		String actionName = name.equals("") ? script : name;
		getOptions().setName(actionName);
	}
	public TestScriptClickAction(
		HTMLElement element,
		HTMLDocument document,
		DOMContext domContext) {
		super(domContext);
		this.tagName = element.getTagName();
		this.name = getValidName(element);
		this.script = getValidScriptName(element);
		createMatchData(document, element);
		String actionName = name.equals("") ? script : name;
		getOptions().setName(actionName);
	}
	public Object clone() {
		return super.clone();
	}
	public void dispatchEvent(Node domLink) {

		// Both casts require the node to belong to the ice html4 DOM; any other DOM implementation
		// throws ClassCastException.
		DDocument doc = (DDocument) domLink.getOwnerDocument();
		DOMEvent evt = doc.createDOMEvent(1);
		evt.initEvent("click", true, true);
		((DNode) domLink).dispatchEvent(evt);
		System.out.println("Click action - Dispatch event: " + evt + domLink);

	}
	public String getLinksTagName() {
		return tagName;
	}
	public Node getMatchingNode(Node node) {
		if (isSameLink(node)) {
			return node;
		} else {
			return null;
		}
	}
	/**
	 * A non-blank id wins and is returned untrimmed; an id of only whitespace falls through to the
	 * name and then the value attribute.
	 */
	private String getValidName(HTMLElement link) {
		String name = "";
		if (!link.getId().trim().equals("")) {
			name = link.getId();
		} else if (link.getAttribute("name") != null) {
			name = link.getAttribute("name");
		} else if (link.getAttribute("value") != null) {
			name = link.getAttribute("value");
		}
		return name;
	}
	private String getValidScriptName(HTMLElement link) {
		String name = "";
		if (link.getAttribute("onclick") != null) {
			name = link.getAttribute("onclick");
		}
		return name;
	}
	/**
	 * All three values must be equal, so two buttons with the same id but different onclick text
	 * count as different links.
	 */
	public boolean isSameLink(Node domLink) {
		HTMLElement domLinkElement = (HTMLElement) domLink;
		if (name.equals(getValidName(domLinkElement))
			&& script.equals(getValidScriptName(domLinkElement))
			&& tagName.equals(domLinkElement.getTagName())) {
			return true;
		} else {
			return false;
		}
	}
	public void persist(String fileName) throws Exception {
		PersistenceFacade persistenceFacade =
			PersistenceFacade.getInstance(fileName);
		Element clickElement = persistenceFacade.createElement(getElementType());
		super.persist(clickElement);
		clickElement.setAttribute("tag_name", tagName);
		clickElement.setAttribute("name", name);
		clickElement.setAttribute("script", script);
		persistenceFacade.addElement(clickElement);
	}
	public String toString() {
		return new StringBuffer("click on \"").append(name).append("\"").toString();
	}
}
