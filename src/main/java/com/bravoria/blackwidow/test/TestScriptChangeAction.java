/*
 * Records and replays a value change on a form field (a select, a textarea or an input) through an
 * ActionElement holding the field's name and value. The recording constructor marks the value
 * changed and builds match data from the live document. On replay, a node matches when its own
 * ActionElement has the same name, and dispatchEvent writes the recorded value into it.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * TestScriptChangeAction class contains all information and utility methods needed to
 * record and play user interaction with original Select HTML element 
 * implemented also the same as for TestScriptClickAction
 */
public class TestScriptChangeAction extends TestScriptLinkAction {

	private ActionElement action;

	public TestScriptChangeAction(Element actionElement) {
		super(actionElement);
		action = ActionElement.createActionElement(actionElement);
		getOptions().setName(action.getName());
	}
	public TestScriptChangeAction(
		HTMLElement element,
		HTMLDocument document,
		DOMContext domContext) {
		super(domContext);
		this.action = ActionElement.createActionElement(element);
		action.setChanged(true);
		createMatchData(document, element);
		getOptions().setName(action.getName());
	}

	public Object clone() {
		TestScriptChangeAction cloned = (TestScriptChangeAction) super.clone();
		cloned.action = (ActionElement) action.clone();
		return cloned;
	}
	public void dispatchEvent(Node domLink) {
		this.action.populate((HTMLElement) domLink);
	}
	/**
	 * Any tag other than select or textarea is searched for as "input".
	 */
	public String getLinksTagName() {
		String tagName = action.getLinksTagName();
		if (tagName.equals("select") || tagName.equals("textarea")) {
			return tagName;
		}
		return "input";
	}
	public Node getMatchingNode(Node node) {
		if (isSameLink(node)) {
			return node;
		} else {
			return null;
		}
	}
	/**
	 * Only the name is compared, so every field with that name matches; a node that is not an
	 * HTMLElement makes the cast throw ClassCastException.
	 */
	public boolean isSameLink(Node domLink) {
		ActionElement domLinkElement =
			ActionElement.createActionElement((HTMLElement) domLink);
		if (domLinkElement.getName().equals(action.getName())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The XML element name comes from the ActionElement, so which subclass createAction later
	 * builds from it depends on that name.
	 */
	public void persist(String fileName) throws Exception {
		PersistenceFacade persistenceFacade =
			PersistenceFacade.getInstance(fileName);
		Element changeElement =
			persistenceFacade.createElement(action.getElementType());
		super.persist(changeElement);
		action.persist(changeElement);
		persistenceFacade.addElement(changeElement);
	}
	public String toString() {
		return action.toString();
	}
}
