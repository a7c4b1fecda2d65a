package com.bravoria.blackwidow.xml.parser;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Document handler for multiple scripts.
 */
public class TestHandler extends DocumentHandler {
	
	/** Persistence manager for this document style. */
	private static PersistenceManager persistenceManager = null;

	/** Name of the script data element. */
	private static String scriptTagName = null;
	
	/**
	 * Construct a TestHandler object from a document at the relative path specified.
	 * @param relativeFile The relative path of the file to open.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public TestHandler(String relativeFile) throws SAXException, IOException {
		super(relativeFile);
	}
	
	/**
	 * Add an element representing a scenario under the body along with its title.
	 * @param title The name of the scenario to add under the body.
	 */
	public final void addScenario(String title) {
		Element elem = newElement("scenario");
		elem.appendChild(newElement(getTitleTagName()));
		elem.appendChild(newElement(getOptionsTagName()));
		elem.appendChild(newElement(getBodyTagName()));
		appendBodyChild(elem);
		setScenarioTitle(elem, title);
	}
	
	/**
	 * Add an element representing a scenario under the body.
	 * Title, options and body children are appended to it.
	 * @param element The element to be added under the body.
	 */
	public final void addScenario(Element element) {
		element.appendChild(newElement(getTitleTagName()));
		element.appendChild(newElement(getOptionsTagName()));
		element.appendChild(newElement(getBodyTagName()));
		appendBodyChild(element);
	}
	
	/**
	 * Add a script based on the file name specified.
	 * The data of the script is generated from the contents specified in the text.
	 * The scenario is based on its title.
	 * @param title The title of the scenario to add this script under.
	 * @param filename The name of the file to reference when reloading this script.
	 * @param text The contents of the file.
	 */
	public final void addScript(String title, String filename, String text) {
		Element scen = findScenarioByTitle(title);
		if (scen != null) addScript(scen, newScriptElement(filename, text));
	}
	
	/**
	 * Add a script, such as one created by newScriptElement.
	 * The scenario is based on its title.
	 * @param title The name of the scenario to add the script under.
	 * @param elem The script to append under the scenario specified.
	 */
	public final void addScript(String title, Element elem) {
		Element scen = findScenarioByTitle(title);
		if (scen != null) addScript(scen, elem);
	}
	
	/**
	 * Add a script based on the file name specified.
	 * The data of the script is generated from the contents specified in the text.
	 * @param scen The scenario under the body to add the script under.
	 * @param filename The name of the file to reference when reloading this script.
	 * @param text The contents of the file.
	 */
	public final void addScript(Element scen, String filename, String text) {
		Element elem = newScriptElement(filename, text);
		bodyIterator(scen).append(elem);
	}
	
	/**
	 * Add a scripts to the specified scenario element.
	 * @param scen The scenario under the body to add the script under.
	 * @param elem The script to append under the scenario specified.
	 */
	public final void addScript(Element scen, Element elem) {
		bodyIterator(scen).append(elem);
	}
	
	/**
	 * Add an array of scripts to the specified scenario element.
	 * @param title The name of the scenario to add the script under.
	 * @param elems The array of scripts to append under the scenario specified.
	 */
	public final void addScripts(String title, Element[] elems) {
		Element scen = findScenarioByTitle(title);
		if (scen != null) {
			for (int i = 0; i < elems.length; i++) {
				addScript(scen, elems[i]);
			}
		}
	}
	
	/**
	 * Add an array of scripts to the specified scenario element.
	 * @param scen The scenario under the body to add the script under.
	 * @param elems The array of scripts to append under the scenario specified.
	 */
	public final void addScripts(Element scen, Element[] elems) {
		for (int i = 0; i < elems.length; i++) {
			addScript(scen, elems[i]);
		}
	}
	
	/**
	 * Remove all scripts under a scenario.
	 * @param title The name of the scenario to remove all scripts under.
	 */
	public final void clearScripts(String title) {
		Element scen = findScenarioByTitle(title);
		if (scen != null) clearScripts(scen);
	}
	
	/**
	 * Remove all scripts under a scenario.
	 * @param scen The scenario to remove all scripts under.
	 */
	public final void clearScripts(Element scen) {
		bodyIterator(scen).clear();
	}
	
	/**
	 * Delete the document stored under the relative path specified.
	 * Calls <code>com.bravoria.blackwidow.xml.parser.PersistenceManager#deleteFile</code>
	 * @param relativeFile The relative path of the document to delete.
	 * @throws IOException If there is a problem deleting the file.
	 */
	public static void deleteDocument(String relativeFile) throws IOException {
		getClassPersistenceManager().deleteFile(relativeFile);
	}
	
	/**
	 * Get flags whether the document exists.
	 * @param relativeFile The document to look for.
	 * @return true if the file specified exists.
	 */
	public static boolean documentExists(String relativeFile) {
		return getClassPersistenceManager().fileExists(relativeFile);
	}
	
	/**
	 * Find the scenario with the given title.
	 * @param name The title of the scenario.
	 * @return The element representing the scenario, or null if not found.
	 */
	protected final Element findScenarioByTitle(String name) {
		Element match = null;
		Element scenario = null;
		ElementIterator bodyIter = bodyIterator();
		
		while (bodyIter.hasNext()) {
			scenario = bodyIter.next();
			if (getScenarioTitle(scenario).equals(name)) {
				match = scenario;
				break;
			}
		}
		
		return match;
	}
	
	/**
	 * Retrieve the instance of the persistence manager for this document style.
	 * @return The persistence manager that handles this document style.
	 */
	protected static PersistenceManager getClassPersistenceManager() {
		if (persistenceManager == null) persistenceManager = new DocumentManager("test");
		return persistenceManager;
	}
	
	/**
	 * Get the list of relative document names of all documents.
	 * @return The list of relative document names of all documents.
	 */
	public static String[] getDocumentNames() {
		return getClassPersistenceManager().getFileNames();
	}
	
	/**
	 * Get the first scenario from the body.
	 * @return The first element under the body.
	 */
	public final Element getFirstScenario() {
		return bodyIterator().next();
	}
	
	/**
	 * @see com.bravoria.blackwidow.xml.parser.PersistenceHandler#getPersistenceManager()
	 */
	protected final PersistenceManager getPersistenceManager() {
		return getClassPersistenceManager();
	}
		
	/**
	 * Get the text of a scenario-specific array option.
	 * Searches for one under the scenario if it is found by name.
	 * Otherwise, obtains array option from superior of scenario level.
	 * @param name The name of the scenario to retrieve the settings from.
	 * @param optionName The name of the array option.
	 * @return The list of strings in an array option under the scenario.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final String[] getScenarioArrayOption(String name, String optionName)
															throws SAXException, IOException {
		return getScenarioArrayOption(findScenarioByTitle(name), optionName);
	}
	
	/**
	 * Get the text of a scenario-specific array option.
	 * Searches for one under the scenario if the element is not null.
	 * If scenario element is null, obtains array option from superior of scenario level.
	 * @param scenario The scenario to retrieve the settings from.
	 * @param optionName The name of the array option.
	 * @return The list of strings in an array option under the scenario.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final String[] getScenarioArrayOption(Element scenario, String optionName)
															throws SAXException, IOException {
		String[] option = null;
		if (scenario != null) {
			Element temp = getChildArrayOptionsElement(scenario);
			option = getArrayOption(temp, optionName);
		}
		if (option == null) option = getArrayOption(optionName);
		return option;
	}
	
	/**
	 * Get an array option from a scenario.
	 * @param name The name of the scenario to search for the array option under.
	 * @param optionName The name of the array option to search for.
	 * @return The value elements of the array option specified.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final Element[] getScenarioArrayOptionValue(String name, String optionName)
																throws SAXException, IOException {
		return getScenarioArrayOptionValue(findScenarioByTitle(name), optionName);
	}
	
	/**
	 * Get an array option from a scenario.
	 * @param scen The scenario to search for the array option under.
	 * @param optionName The name of the array option to search for.
	 * @return The value elements of the array option specified.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final Element[] getScenarioArrayOptionValue(Element scen, String optionName)
																throws SAXException, IOException {
		String[] arr = getScenarioArrayOption(scen, optionName);
		return getValueElementsFromUserStrings(optionName, arr);
	}
	
	/**
	 * Get the scenarios under the body.
	 * @return The array of elements under the body.
	 */
	public final Element[] getScenarioElements() {
		return getBodyChildArray();
	}
	
	/**
	 * Get the text of a scenario-specific option.
	 * Searches for one under the scenario if it is found by name.
	 * Otherwise, obtains the option from superior of scenario level.
	 * @param name The name of the scenario to retrieve the settings from.
	 * @param optionName The name of the option.
	 * @return The text of the option under the scenario.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final String getScenarioOption(String name, String optionName)
						throws SAXException, IOException {
		String option = null;
		Element scenario = findScenarioByTitle(name);
		if (scenario != null) {
			option = getScenarioOption(scenario, optionName);
		} else {
			option = getOption(optionName);
		}
		return option;
	}
	
	/**
	 * Get the text of a scenario-specific option.
	 * If the scenario has no such option, obtains the option from superior of scenario level.
	 * @param scenario The scenario to retrieve the settings for.
	 * @param optionName The name of the option.
	 * @return The text of the option under the scenario.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final String getScenarioOption(Element scenario, String optionName)
						throws SAXException, IOException {
		String option = getOption(getChildOptionsElement(scenario), optionName);
		if (option == null) option = getOption(optionName);
		return option;
	}
	
	/**
	 * Get an element's contained value.
	 * @param name The name of the scenario to search for the option under.
	 * @param optionName The name of the option to search for.
	 * @return The value element of the option specified.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final Element getScenarioOptionValue(String name, String optionName)
									throws SAXException, IOException {
		return getValueElementFromUserString(optionName, getScenarioOption(name, optionName));
	}
	
	/**
	 * Get an element's contained value.
	 * @param scenario The scenario element to search for the option under.
	 * @param optionName The name of the option to search for.
	 * @return The value element of the option specified.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public final Element getScenarioOptionValue(Element scenario, String optionName)
										throws SAXException, IOException {
		return getValueElementFromUserString(optionName, getScenarioOption(scenario, optionName));
	}
	
	/**
	 * Get the title of the scenario.
	 * @param element The scenario to retrieve the title from.
	 * @return The title of the scenario.
	 */
	public final String getScenarioTitle(Element element) {
		String title = null;
		element = getChildTitleElement(element);
		if (element != null) title = grabTextChildren(element);
		return title;
	}
	
	/**
	 * Get all the script elements under the scenario given.
	 * @param name The name of the scenario to retrieve scripts from.
	 * @return The array of script elements under the scenario specified.
	 */
	public final Element[] getScriptElements(String name) {
		Element[] elems = null;
		Element scenario = findScenarioByTitle(name);
		if (scenario != null) elems = getScriptElements(scenario);
		return elems;
	}
	
	/**
	 * Get all the script elements under the scenario given.
	 * @param scenario The scenario to retrieve scripts from.
	 * @return The array of script elements under the scenario specified.
	 */
	public final Element[] getScriptElements(Element scenario) {
		Element[] elems = bodyIterator(scenario).getChildArray();
		return elems;
	}
	
	/**
	 * Get the name of the element used to store the script in.
	 * @return The name of the element used to represent a script.
	 */
	protected static String getScriptTagName() {
		if (scriptTagName == null) scriptTagName = new String("script");
		return scriptTagName;
	}
	
	/**
	 * Test methods.
	 * @throws IOException If there is a problem creating the file.
	 * @throws SAXException If there is a problem creating the document.
	 */
	public static void main(String[] args) throws SAXException, IOException {
		WebsiteFiles.setRoot("c:\\");
		TestHandler script = new TestHandler("test_test.xml");
		String name = new String("first");
		String[] temp = new String[2];
		temp[0] = new String("Option 1");
		temp[1] = new String("Option 2");
		script.setArrayOption(name, temp);
		Element scen = script.getFirstScenario();
		String title = "Scenario 1";
		script.setScenarioTitle(scen, title);
		script.setScenarioArrayOption(title, name, script.getArrayOption(name));
		
		// Write out new settings to the DOM, if required.
		script.writeDocument();
	}
	
	/**
	 * Create and configure a new script element for this document style.
	 * @param filename The name of the file to reference when reloading this script.
	 * @param text The contents of the file, or null for none.
	 * @return The created script element.
	 */
	public final Element newScriptElement(String filename, String text) {
		Element elem = newElement(getScriptTagName());
		elem.setAttribute("filename", filename);
		if (text != null) replaceChildrenWithText(elem, text);
		return elem;
	}
	
	/**
	 * Removes a scenario from the body.
	 * Elements appended to this scenario element are not removed.
	 * @param name The name of the scenario to remove from the body.
	 */
	public final void removeScenario(String name) {
		Element scenario = findScenarioByTitle(name);
		if (scenario != null) removeBodyChild(scenario);
	}
	
	/**
	 * Removes a script.
	 * @param name The name of the scenario to remove a script from.
	 * @param script The element to be removed from under the scenario.
	 */
	public final void removeScript(String name, Element script) {
		Element scenario = findScenarioByTitle(name);
		if (scenario != null) removeScript(scenario, script);
	}
	
	/**
	 * Removes a script.
	 * @param scenario The scenario to remove a script from.
	 * @param script The element to be removed from under the scenario.
	 */
	public final void removeScript(Element scenario, Element script) {
		bodyIterator(scenario).remove(script);
	}
	
	/**
	 * Create an iterator for the elements under the body.
	 * @return An iterator containing the elements in the body.
	 */
	public final ElementIterator scenarioIterator() {
		return bodyIterator();
	}
	
	/**
	 * Create an iterator for the elements under the body of a scenario.
	 * @param scenario The scenario to iterate the scripts of.
	 * @return An iterator containing the elements in the scenario's body.
	 */
	public final ElementIterator scriptIterator(Element scenario) {
		return bodyIterator(scenario);
	}
	
	/**
	 * Set scenario-specific array option from a scenario.
	 * @param name The name of the scenario to search for the array option under.
	 * @param optionName The name of the array option to search for.
	 * @param value The string array value to assign the array option specified.
	 */
	public final void setScenarioArrayOption(String name, String optionName, String[] value) {
		Element scenario = findScenarioByTitle(name);
		if (scenario != null) setScenarioArrayOption(scenario, optionName, value);
	}
	
	/**
	 * Set an array option under a scenario.
	 * @param scenario The scenario to store the array option under.
	 * @param optionName The name of the array option.
	 * @param value The value of the array option.
	 */
	public final void setScenarioArrayOption(Element scenario, String optionName, String[] value) {
		setArrayOption(getChildArrayOptionsElement(scenario), optionName, value);
	}
	
	/**
	 * Set an option under a scenario.
	 * @param name The name of the scenario to search for the option under.
	 * @param optionName The name of the option under the scenario.
	 * @param value The value to set for the option within the scenario.
	 */
	public final void setScenarioOption(String name, String optionName, String value) {
		Element scenario = findScenarioByTitle(name);
		if (scenario != null) setScenarioOption(scenario, optionName, value);
	}
	
	/**
	 * Set an option under a scenario.
	 * @param scenario The scenario element to search for the option under.
	 * @param optionName The name of the option under the scenario.
	 * @param value The value to set for the option within the scenario.
	 */
	public final void setScenarioOption(Element scenario, String optionName, String value) {
		setOption(getChildOptionsElement(scenario), optionName, value);
	}
	
	/**
	 * Set the title of the scenario.
	 * @param element The scenario to set the title for.
	 * @param title The name to assign to the scenario.
	 */
	public final void setScenarioTitle(Element element, String title) {
		element = getChildTitleElement(element);
		if (element != null) replaceChildrenWithText(element, title);
	}
}
