package com.bravoria.blackwidow.xml.parser;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.AbstractResult;
import com.bravoria.blackwidow.result.InstructionResult;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.result.ResourceResult;
import com.bravoria.blackwidow.result.ResourceResultList;

import java.io.IOException;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Interface to a results document.
 */
public class ResultsHandler extends PersistenceHandler {
	
	// Handy values.
	private String testName = null;					// Name of the test this results are from.
	private PersistenceManager persistenceManager = null;
	private static String resourcesTag = null;
	private static String timesTag = null;
	private static String userloadsTag = null;
	
	/**
	 * Create a results handler for the given relative path.
	 * @param testName The name of the test.
	 * @param resultsName The name of the test results.
	 * @throws SAXException If the XML can't be parsed.
	 * @throws IOException If there is a problem reading the file.
	 */
	public ResultsHandler(String testName, String resultsName) throws SAXException, IOException {
		this.testName = testName;
		persistenceManager = new ResultsManager(testName, resultsName);
		openFile(resultsName);
	}
	
	/**
	 * Deletes the given results.
	 * @param resultsName The name of the test that contains the data to be deleted.
	 * @throws IOException If there is a problem deleting the file(s).
	 */
	public static void deleteResults(String resultsName) throws IOException {
		ResultsManager.deleteResults(resultsName);
	}
	
	/**
	 * Deletes the given results.
	 * @param testName The name of the test that contains the data to be deleted.
	 * @param resultsName The name of the test results to be deleted.
	 * @throws IOException If there is a problem deleting the file(s).
	 */
	public static void deleteResults(String testName, String resultsName) throws IOException {
		ResultsManager.deleteResults(testName, resultsName);
	}
	
	/**
	 * Get the data element containing the server resource data.
	 * @param body The element to look for the resources data under.
	 * @return The data element containing the resources data.
	 */
	public static Element getChildResources(Node body) {
		return getFirstChildElement(body, resourcesTagName());
	}
	
	/**
	 * Get the data element containing the time and bucket data.
	 * @param body The element to look for the time and bucket data under.
	 * @return The data element containing the time and bucket data.
	 */
	public Element getChildTimes(Node body) {
		return getFirstChildElement(body, timesTagName());
	}
	
	/**
	 * Get the data element containing the data for the given tag, and insures it exists for future use.
	 * @param body The element to store the data under.
	 * @param tagName The tag name of the child element.
	 * @return The data element containing the data stored for the given tag.
	 */
	public Element getOrMakeChild(Node body, String tagName) {
		Element elem = getFirstChildElement(body, tagName);
		if (elem == null) {
			elem = newElement(tagName);
			body.appendChild(elem);
		}
		return elem;
	}
	
	/**
	 * Get the data element containing the server resource data.
	 * @param body The element to store the resources data under.
	 * @return The data element containing the resources data.
	 */
	public Element getOrMakeChildResources(Node body) {
		return getOrMakeChild(body, resourcesTagName());
	}
	
	/**
	 * Get the data element containing the time and bucket data.
	 * @param body The element to store the time and bucket data under.
	 * @return The data element containing the time and bucket data.
	 */
	public Element getOrMakeChildTimes(Node body) {
		return getOrMakeChild(body, timesTagName());
	}
	
	/**
	 * Get the data element containing the data for a particular user load.
	 * Insures it exists for future use, so use this for document writing.
	 * @param userName The unique ID assigned for a particular user load.
	 * @return The data element containing the data for the given user load.
	 */
	public Element getOrMakeUserLoad(String userName) {
		return getOrMakeChild(getOrMakeChild(getBody(), userloadsTagName()), userName);
	}
	
	/**
	 * @see com.bravoria.blackwidow.xml.parser.PersistenceHandler#getPersistenceManager()
	 */
	protected final PersistenceManager getPersistenceManager() {
		return persistenceManager;
	}
	
	/**
	 * Get the list of relative document names for the specified test.
	 * @param testName The test results to check for scenario results.
	 * @return The list of relative document names for the specified test.
	 */
	public static String[] getResultsFolderNames(String testName) {
		return ResultsManager.getResultsFolderNames(testName);
	}
	
	/**
	 * Get the list of test folder names.
	 * @return The list of test folder names.
	 */
	public static String[] getTestFolderNames() {
		return ResultsManager.getTestFolderNames();
	}
	
	/**
	 * Get the name of the test.
	 * @return The name of the test.
	 */
	public String getTestName() {
		return testName;
	}
	
	/**
	 * Test methods.
	 */
	public static void main(String[] args) throws SAXException, IOException {
		WebsiteFiles.setRoot("D:\\");
		
		PersistenceHandler result = new ResultsHandler("Test 1", "results");
		result.setTitle("Results Test 1");
		result.clearBody();
		result.writeDocument();
	}
	
	/**
	 * Read in the ResourceResultList.
	 * @param body The elements under the body to read from.
	 * @return The ResourceResultList for the element given, or null if empty.
	 */
	public ResourceResultList readResources(Node body) {
		
		// Setup variables.
		ResourceResultList temp = new ResourceResultList();
		ResourceResult result = null;
		String getStr = null;
		Element tmpElem = null;
		ElementIterator bodyIter = null;
		ElementIterator iter = null;
		
		// Get all the result elements, starting with bucket elements.
		for (iter = elementIterator(body); iter.hasNext();) {
			tmpElem = iter.next();
			getStr = tmpElem.getTagName().substring(1);
			result = new ResourceResult(getStr);
			temp.getMap().put(getStr, result);
			bodyIter = elementIterator(tmpElem);
			
			// Gather the statistics for this bucket.
			getStr = grabTextChildren(bodyIter.next());
			result.setSLR(Long.parseLong(getStr));
			getStr = grabTextChildren(bodyIter.next());
			result.setIter(Long.parseLong(getStr));
			getStr = grabTextChildren(bodyIter.next());
			result.setBigSigma(Double.valueOf(getStr).doubleValue());
			getStr = grabTextChildren(bodyIter.next());
			result.setSumOfXSquares(Double.valueOf(getStr).doubleValue());
		}
		
		// Nullify return list if empty.
		if (temp.getMap().size() == 0) temp = null;
		return temp;
	}
	
	/**
	 * Read in the InstructionResultList.
	 * @param body The elements under the body to read from.
	 * @return The InstructionResultList for the element given, or null if empty.
	 */
	public InstructionResultList readTimes(Node body) {
		InstructionResultList temp = new InstructionResultList();
		InstructionResult result = null;
		String getStr = null;
		Element tmpElem = null;
		ElementIterator bodyIter = null;
		ElementIterator iter = null;
		Long num = null;
		long[] slrBuckets = null;
		
		for (iter = elementIterator(body); iter.hasNext();) {
			tmpElem = iter.next();
			num = Long.valueOf(tmpElem.getTagName().substring(1));
			result = new InstructionResult(num.longValue());
			temp.getMap().put(num, result);
			bodyIter = elementIterator(tmpElem);
			getStr = grabTextChildren(bodyIter.next());
			result.setName(getStr);
			getStr = grabTextChildren(bodyIter.next());
			result.setSLR(Long.parseLong(getStr));
			getStr = grabTextChildren(bodyIter.next());
			result.setIter(Long.parseLong(getStr));
			getStr = grabTextChildren(bodyIter.next());
			result.setBigSigma(Double.valueOf(getStr).doubleValue());
			getStr = grabTextChildren(bodyIter.next());
			result.setSumOfXSquares(Double.valueOf(getStr).doubleValue());
			slrBuckets = new long[7];
			
			for (int i = 0; i < 7; i++) {
				getStr = grabTextChildren(bodyIter.next());
				slrBuckets[i] = Long.parseLong(getStr);
			}
			result.setSlrBuckets(slrBuckets);
		}
		
		// Empty list?
		if (temp.getMap().size() == 0) {
			temp = null;
			System.err.println("There aren't any results?");
		}
		
		return temp;
	}
	
	/**
	 * Rename a test associated with the given test name to a new name.
	 * @param oldName The current name of the test.
	 * @param newName The new name of the test.
	 * @return Returns true if rename succeeds, false otherwise.
	 */
	public static boolean renameResults(String oldName, String newName) {
		return ResultsManager.renameResults(oldName, newName);
	}
	
	/**
	 * Get the constant representing the tag name for a resource.
	 * @return The tag name.
	 */
	private static String resourcesTagName() {
		if (resourcesTag == null) resourcesTag = new String("resources");
		return resourcesTag;
	}
	
	/**
	 * Get the constant representing the tag name for a time bucket.
	 * @return The tag name.
	 */
	private static String timesTagName() {
		if (timesTag == null) timesTag = new String("times");
		return timesTag;
	}
	
	/**
	 * Create an iterator for the elements containing data on user load.
	 * @return An iterator containing the data for all user loads.
	 */
	public ElementIterator userloadIterator() {
		return namedChildIterator(getBody(), userloadsTagName());
	}
	
	/**
	 * Get the constant representing the tag name for a user load.
	 * @return The tag name.
	 */
	private static String userloadsTagName() {
		if (userloadsTag == null) userloadsTag = new String("userloads");
		return userloadsTag;
	}
	
	/**
	 * Write a results list to the DOM as XML.
	 * @param resList The InstructionResultList to stored with the DOM.
	 * @param element The element to set the list as the child of.
	 */
	public void write(InstructionResultList resList, Node element) {
		long[] buckets = null;
		boolean hasElems = false;
		
		// Null list?
		if (resList == null) {
			System.err.println("Null IRL");
			return;
		}
		
		// Empty list?
		if (resList.getMap().size() == 0) {
			System.err.println("Empty IRL");
			return;
		}
		
		// Setup variables.
		InstructionResult resResult = null;
		Iterator instKeys = resList.getObjects();
		Long key = null;
		Element tmpElem = null;
		
		// Cycle through all the instruction results.
		while (instKeys.hasNext()) {
			
			// Retrieve the next result.
			key = (Long) instKeys.next();
			try {
				resResult = (InstructionResult) resList.getResult(key);
			} catch (NotFoundException ex1) {
				System.err.println("IR key not found.");
				continue;
			}
			
			// Null result?
			if (resResult == null) {
				System.err.println("No result.");
				continue;
			}
			
			// No page loaded?
			if (!resResult.getPageLoaded()) {
				System.err.println("No page loaded by " + resResult.getName() + ".");
				continue;
			}
			
			// Clear this element for writing.
			if (!hasElems) {
				elementIterator(element).clear();
				hasElems = true;
			}
			
			// Setup this data element.
			tmpElem = newElement("K" + String.valueOf(key));
			element.appendChild(tmpElem);
			
			// Setup results data for writing.
			writeChildData(tmpElem, "n", resResult.getName());
			writeChildData(tmpElem, "r", String.valueOf(resResult.getSLR()));
			writeChildData(tmpElem, "i", String.valueOf(resResult.getIter()));
			writeChildData(tmpElem, "s", String.valueOf(resResult.getBigSigma()));
			writeChildData(tmpElem, "s2", String.valueOf(resResult.getSumOfXSquares()));
			
			// Bucket results data for writing.
			buckets = resResult.getSlrBuckets();
			for (int i = 0; i < 7; i++) {
				writeChildData(tmpElem, "B" + String.valueOf(i), String.valueOf(buckets[i]));
			}
		}
	}
	
	/**
	 * Write a server resource results list to the DOM as XML.
	 * @param resList The ResourceResultList to stored with the DOM.
	 * @param element The element to set the list as the child of.
	 */
	public void write(ResourceResultList resList, Node element) {
		System.err.println("Converting ResourceResultList to XML format.");
		
		elementIterator(element).clear();
		Element tmpElem = null;
		Iterator instKeys = resList.getResourceObjects();
		String key = null;
		AbstractResult resResult = null;
		
		while (instKeys.hasNext()) {
			key = (String) instKeys.next();
			resResult = resList.getResourceResult(key);
			tmpElem = newElement("K" + key);
			element.appendChild(tmpElem);
			
			System.err.println("Writing result " + key + '.');
			writeChildData(tmpElem, "r", String.valueOf(resResult.getSLR()));
			writeChildData(tmpElem, "i", String.valueOf(resResult.getIter()));
			writeChildData(tmpElem, "s", String.valueOf(resResult.getBigSigma()));
			writeChildData(tmpElem, "s2", String.valueOf(resResult.getSumOfXSquares()));
		}
	}
	
	/**
	 * Create an elements and append it to the parent specified.
	 * The element is assigned the given text as its one and only child.
	 * @param parent The parent of the element to be created.
	 * @param elementName The name of the new element.
	 * @param text The value of the new element.
	 */
	public void writeChildData(Node parent, String elementName, String text) {
		Element elem = newElement(elementName);
		parent.appendChild(elem);
		replaceChildrenWithText(elem, text);
	}
}
