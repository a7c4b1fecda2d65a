/*
 * A navigation step that goes to a URL, back, or forward in a frame's history. The direction is
 * stored as an index into the "to"/"back"/"forward" table. The same text is written to and read
 * from the XML "direction" attribute. play needs an AbstractBrowserManager supplied through
 * setBrowserHandler first. Because that field is transient, it must be set again after
 * deserialization, and the DOMContext frame name must parse as an integer.
 */
package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.record.AbstractBrowserManager;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLDocument;

/**
 * TestScriptGoAction class contains all information and utility methods needed to
 * look up pages in history. Instruction direction can be: to, back, forward
 */
public class TestScriptGoAction
	extends TestScriptAction
	implements Serializable, Cloneable {

	// direction constants
	private static String go[] = { "to", "back", "forward" };
	/**
	 * The element name createAction checks to build this class.
	 */
	public static final String GO = "go";
	/**
	 * The three direction values are indexes into the go table.
	 */
	public static final int GO_TO = 0;
	public static final int GO_BACK = 1;
	public static final int GO_FORWARD = 2;
	

	private String url;
	private int direction;
	private transient AbstractBrowserManager browserHandler;

	public TestScriptGoAction(
		int direction,
		String url,
		DOMContext domContext) {
		this(direction, domContext);
		this.url = url;
		getOptions().setName(url);
	}
	/**
	 * Navigation recorded live always counts as having loaded a page.
	 */
	public TestScriptGoAction(int direction, DOMContext domContext) {
		super(domContext);
		url = "";
		this.direction = direction;
		setPageLoaded(true);
	}
	/**
	 * A URL is read only for direction "to"; back and forward keep "".
	 */
	public TestScriptGoAction(Element actionElement) {
		super(actionElement);
		url = "";
		direction =
			getDirection(actionElement.getAttribute("direction"));
		if (direction == GO_TO) {
			url = actionElement.getAttribute("url");
			getOptions().setName(url);
		}
	}
	public Object clone() {
		return super.clone();
	}
	/**
	 * Returns the table index, or -1 for text not in the table, including an empty string.
	 */
	public static int getDirection(String directionText) {
		for (int i = 0; i < go.length; i++) {
			if (go[i].equals(directionText)) {
				return i;
			}
		}
		return -1;
	}
	public void persist(String fileName) throws Exception {
		PersistenceFacade persistenceFacade =
			PersistenceFacade.getInstance(fileName);
		Element goElement = persistenceFacade.createElement(GO);
		super.persist(goElement);
		goElement.setAttribute("direction", go[direction]);
		if (direction == GO_TO) {
			//go to a specified URL
			goElement.setAttribute("url", url);
		}
		persistenceFacade.addElement(goElement);
	}
	public boolean play(HTMLDocument document) {

		// parseInt throws NumberFormatException for an empty or non-numeric frame name; a
		// direction outside the three values does nothing and still returns true.
		int frameId = Integer.parseInt(getDOMContext().getFrameName());
		if (direction == GO_TO) {
			browserHandler.goTo(url, frameId);
		} else if (direction == GO_BACK) {
			browserHandler.goBack(frameId);
		} else if (direction == GO_FORWARD) {
			browserHandler.goForward(frameId);
		}
		return true;
	}
	public void setBrowserHandler(AbstractBrowserManager browserHandler) {
		this.browserHandler = browserHandler;
	}
	public String toString() {
		String urlValue = new StringBuffer("\"").append(url).append("\"").toString();
		return new StringBuffer("go ").append(go[direction])
			.append(" ").append(direction == GO_TO ? urlValue : "")
			.toString();
	}
}
