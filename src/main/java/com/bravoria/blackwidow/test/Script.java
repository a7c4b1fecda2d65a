/*
 * Holds an ordered list of TestScriptAction steps together with one ScriptOptions object for a
 * whole test run. The file-based constructors parse an XML script through ScriptHandler and turn
 * each top-level action element into a TestScriptAction via TestScriptAction.createAction. For a
 * form, the element's child field elements are passed along with it. After loading, the file name
 * is stored in the options. clone makes a deep copy by cloning the options and every action. The
 * cookie helpers build a path under WebsiteFiles.getRoot() and load a serialized cookie store into
 * the HttpURLConnection class.
 */
package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.options.ScriptDefaults;
import com.bravoria.blackwidow.options.ScriptOptions;
import com.bravoria.blackwidow.record.PlayManager;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.xml.parser.ScriptHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;

import ice.net.CookieManager;
import ice.net.HttpURLConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 *  Script class aggregates collection of Actions (or Steps), 
 *  and ScriptOptions for entire test run of the script.
 */
public class Script
	implements Serializable, Cloneable {

	/**
	 * Raw list whose entries are TestScriptAction; getInstruction and clone cast each entry to
	 * that type.
	 */
	ArrayList scriptActions;
	ScriptOptions scriptOptions;

	/* Shared constructor: sets the options and an empty action list */
	private Script(ScriptOptions options) {
		scriptActions = null;
		scriptOptions = null;
		scriptOptions = options;
		scriptActions = new ArrayList();
	}

	/**
	 * Keeps the caller's list itself in place of the empty one made by the shared constructor, so
	 * later add calls also change the caller's list.
	 */
	public Script(ScriptOptions options, ArrayList actions) {
		this(options);
		scriptActions = actions;
	}

	public Script(String fullScriptName) throws Exception {
		this(fullScriptName, new ScriptDefaults());
	}

	public Script(String fullScriptName, ScriptOptions scriptOptions)
		throws Exception {
		this(scriptOptions);
		Console.getInstance().getOS().println(
			"Creating script " + getOptions().getId());
		// The name is set only after loadActions returns; if parsing throws, the exception
		// propagates and no Script is built.
		loadActions(fullScriptName);
		getOptions().setName(fullScriptName);
	}

	public void add(TestScriptAction instruction) {
		scriptActions.add(instruction);
	}

	/**
	 * Each action is cloned through its own clone, so the copy can be edited or played without
	 * touching this script's actions or options.
	 */
	public synchronized Object clone() {
		ArrayList clonedInstructions = new ArrayList();
		Iterator instructions = scriptActions.iterator();
		while (instructions.hasNext()) {
			TestScriptAction action = (TestScriptAction) instructions.next();
			clonedInstructions.add(action.clone());
		}
		return new Script(
			(com.bravoria.blackwidow.options.ScriptOptions) scriptOptions
				.clone(),
			clonedInstructions);
	}

	private void loadActions(String fileName) throws Exception {
		ScriptHandler reader = new ScriptHandler(fileName);
		Element actionElements[] = reader.getActionElements();
		for (int i = 0; i < actionElements.length; i++) {
			Element currentAction[];
			Element[] eventTypes;

			// Only "form" elements take their children along: a form with three fields yields an
			// array of four, with the form element at index 0 and the fields at 1 to 3, the layout
			// TestScriptFormAction expects; any other element becomes a one-element array.
			if (actionElements[i].getNodeName().equals("form")) {
				eventTypes = reader.getElementsOfAction(actionElements[i]);
				currentAction = new Element[eventTypes.length + 1];
				currentAction[0] = actionElements[i];
				System.arraycopy(
					eventTypes,
					0,
					currentAction,
					1,
					eventTypes.length);
			} else {
				currentAction = new Element[1];
				currentAction[0] = actionElements[i];
			}
			// createAction returns null for an unrecognised element name, and that null is still
			// added to the list.
			TestScriptAction action = TestScriptAction.createAction(currentAction);
			scriptActions.add(action);
		}
	}

	private File getCookieFilename(String fileName) {
		String cookiePathname = "";
		// Strips the last extension, so "Script 1.xml" becomes "Script 1.cookie", resolved under
		// the root as xmldata/script/Script 1.cookie; a name with no dot makes substring throw
		// StringIndexOutOfBoundsException.
		String tmp = fileName.substring(0, fileName.lastIndexOf("."));
		tmp +=".cookie";
		cookiePathname += File.separator + "xmldata" + File.separator;
		cookiePathname += "script";
		cookiePathname += File.separator + tmp;
		File cookieFile =
			new File(
				WebsiteFiles.getRoot(),
				cookiePathname);

		return cookieFile;
	}

	public TestScriptAction getInstruction(int index) {
		return (TestScriptAction) scriptActions.get(index);
	}

	public Iterator getInstructions() {
		return scriptActions.iterator();
	}

	public ScriptOptions getOptions() {
		return scriptOptions;
	}

	/**
	 * Loads a script by a name relative to the working directory, prints each action, plays them
	 * all through PlayManager, and exits with status 0 even after an exception.
	 */
	public static void main(String args[]) {
		try {
			Console.getInstance().setHomeDirectory("d:\\Rational\\SiteLoad");
			Script script = new Script("Script 1.xml");
			Iterator actions = script.getInstructions();
			while (actions.hasNext()) {
				Object action = actions.next();
				System.out.println(action);
			}
			new PlayManager(true).playScript(
				new Vector(script.scriptActions));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.exit(0);
	}

	private void setCookies(String fileName) throws Exception {
		CookieManager cm = new CookieManager();
		File cookieFile = getCookieFilename(fileName);
		// The loaded CookieManager is installed for the whole HttpURLConnection class, not just
		// this script; the stream is closed only once reading and installing succeed.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(cookieFile));
		cm.readCookies(in);
		HttpURLConnection.setCookieManager(cm);
		in.close();
	}

	public void setOptions(ScriptOptions options) {
		this.scriptOptions = options;
	}

}
