/*
 * Base type for every recorded step. Each action carries a DOMContext naming the frame it acted
 * in, a pageLoaded flag and its own InstructionOptions. Subclasses are built either from a live
 * DOM while recording or from an XML element while loading, and must implement persist(String) and
 * play. createAction chooses the concrete subclass from an element name and, for "click", from
 * which attribute is non-empty. The package-private persist(Element) writes the shared attributes
 * that the Element constructor reads back.
 */
package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.options.InstructionDefaults;
import com.bravoria.blackwidow.options.InstructionOptions;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLDocument;

/**
 * TestScriptAction class is a superclass for all test actions,
 * such as TestScriptFormAction, TestScriptLinkAction, TestScriptDelayAction
 */
public abstract class TestScriptAction
	implements Serializable, Cloneable {

	private boolean pageLoaded;
	private DOMContext domContext;
	private InstructionOptions options;

	public TestScriptAction() {
		pageLoaded = false;
		domContext = new DOMContext();
		options = new InstructionDefaults();
	}

	public TestScriptAction(DOMContext domContext) {
		pageLoaded = false;
		this.domContext = domContext;
		options = new InstructionDefaults();
	}

	/**
	 * Reads the attributes persist(Element) writes; DOM getAttribute gives "" for an absent
	 * attribute, and new Boolean("") is false, so a missing page_load means not loaded.
	 */
	public TestScriptAction(Element actionElement) {
		pageLoaded = false;
		domContext =
			new DOMContext(
				actionElement.getAttribute("frame"),
				actionElement.getAttribute("frame_src"));
		pageLoaded =
			new Boolean(actionElement.getAttribute("page_load"))
				.booleanValue();
		this.options = new InstructionDefaults();
	}

	/**
	 * super.clone copies the flag, then options and domContext are replaced by clones so the copy
	 * shares neither; the catch is not reached because the class implements Cloneable.
	 */
	public Object clone() {
		TestScriptAction cloned = null;
		try {
			cloned = (TestScriptAction) super.clone();
			cloned.options = (InstructionOptions) this.options.clone();
			cloned.domContext = (DOMContext) this.domContext.clone();
		} catch (CloneNotSupportedException e) {
		}
		return cloned;
	}

	/**
	 * Only the first element decides the type; the rest are passed on only for "form". For
	 * "click", attributes are tested in the order text, src, map, formfield, so a click element
	 * with both text and src becomes a text link action. Any other name returns null.
	 */
	public static TestScriptAction createAction(Element actionElements[]) {
		if (actionElements[0].getNodeName().equals(TestScriptGoAction.GO)) {
			return new TestScriptGoAction(actionElements[0]);
		} else if (
			actionElements[0].getNodeName().equals("browse")) {
			return new TestScriptDelayAction(actionElements[0]);
		} else if (
			actionElements[0].getNodeName().equals("form")) {
			return new TestScriptSubmitAction(actionElements);
		} else if (actionElements[0].getNodeName().equals("click")) {
			if (!actionElements[0]
				.getAttribute("text")
				.equals("")) {
				return new TestScriptTextLinkAction(actionElements[0]);
			} else if (
				!actionElements[0]
					.getAttribute("src")
					.equals("")) {
				return new TestScriptImageLinkAction(actionElements[0]);
			} else if (
				!actionElements[0]
					.getAttribute("map")
					.equals("")) {
				return new TestScriptMapLinkAction(actionElements[0]);
			} else if (
				!actionElements[0]
					.getAttribute("formfield")
					.equals("")) {
				return new TestScriptChangeAction(actionElements[0]);
			} else {
				return new TestScriptClickAction(actionElements[0]);
			}
		} else if (
			actionElements[0].getNodeName().equals("select")
				|| actionElements[0].getNodeName().equals("type")) {
				return new TestScriptChangeAction(actionElements[0]);
			}

		return null;
	}

	public DOMContext getDOMContext() {
		return domContext;

	}
	public InstructionOptions getOptions() {
		return options;
	}
	public boolean isPageLoaded() {
		return pageLoaded;
	}
	public abstract void persist(String fileName) throws Exception;
	/**
	 * page_load is always written, but frame attributes only when the frame name is non-empty, so
	 * a top-level action is read back with "" for both.
	 */
	void persist(Element actionElement) {
		actionElement.setAttribute(
			"page_load",
			new Boolean(pageLoaded).toString());
		if (domContext != null){
			if (!domContext.getFrameName().equals("")){
				actionElement.setAttribute("frame",domContext.getFrameName());
				actionElement.setAttribute("frame_src",domContext.getFrameSrc());
			}
		}
	}
	public abstract boolean play(HTMLDocument document);
	public void setOptions(InstructionOptions options) {
		this.options = options;
	}
	public void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
	}
	public String toString() {

		if (domContext != null) {
			return domContext.toString();
		} else {
			return "";
		}
	}
}
