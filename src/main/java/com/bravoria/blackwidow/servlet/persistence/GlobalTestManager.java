package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.TestHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The GlobalTestManager is a TestManager implementation that provides
 * test, scenario and script access.  It parses every test document
 * when it is created.
 * <br>
 * This class is also cognizant of the "optimizer" test.  The list of
 * document names excludes that test if it exists.
 *<br>
 * This class does not provide any type of reference-based or time-based 
 * caching.  Once an XML document is parsed, it is kept in memory.
 */

public class GlobalTestManager implements TestManager {
	/**
	 * Holds the single instance of this class
	 */
	protected static GlobalTestManager instance = null;
	/**
	 * Maps tests names (Strings) to TestHandler instances.
	 */
	protected HashMap tests = new HashMap();
	/**
	 * Controls access to writing and reading tests.
	 */
	protected ReaderWriterAccess accessMgr = new ReaderWriterAccess();
	/**
	 * Provides an optimizer test name, of which there is at most one
	 */
	protected String optimizerTest = null;

	/**
	 * The filename that stores the current ID number
	 */
	private static String ID_FILENAME = "testid.dat";
	/**
	 * The directory to store the ID file
	 */
	private static String XML_DIR = "xmldata";
	/**
	 * The directory to store test files
	 */
	private static String TEST_DIR = "test";
	/**
	 * The name of the default test file copied to created a new test.
	 */
	private static String DEFAULT_TEST_NAME = "deftest.xml";
	/**
	 * Creates a new test manager, raising a TestHandler for every test name
	 * returned by TestHandler.getDocumentNames().
	 */

	protected GlobalTestManager() throws SAXException, IOException {
		// get the name of the optimizer test, if it exists, otherwise null
		try {
			optimizerTest = WebsiteHandler.getInstance().getOption("opttest");
		} catch (Exception e) {
			System.err.println("Could not get optimizer test name");
		}

		// create the test handlers in one pass
		String[] documentNames = TestHandler.getDocumentNames();
		for (int i = 0; documentNames != null && i < documentNames.length; i++) {
			addTest(documentNames[i]);
		}
	}
	/**
	 * Adds a scenario to the specified test with the specified title.
	 * No other element properties are written
	 */
	public void addScenario(String documentName, String title) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.addScenario(title);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Adds the supplied Element instance to the specified test.
	 */
	public void addScenario(String documentName, Element elt) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.addScenario(elt);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Adds a script to the specified test and scenario.
	 */
	public void addScript(
		String documentName,
		String scenarioTitle,
		String script,
		String scriptdesc) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.addScript(scenarioTitle, script, scriptdesc);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Adds ordered scripts to the specified test and scenario.
	 */
	public void addScripts(
		String documentName,
		String scenarioTitle,
		Element[] scripts) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.addScripts(scenarioTitle, scripts);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Adds a test a manager map.  If the named test already exists, this test
	 * is ignored.
	 */
	public boolean addTest(String documentName)
		throws SAXException, IOException {
		boolean retval = false;
		if (!tests.containsKey(documentName)) {
			try {
				accessMgr.beforeWrite();
				if (tests.containsKey(documentName)) return false; // added meanwhile
				TestHandler tH = new TestHandler(documentName);
				tests.put(documentName, tH);
				retval = true;
			} catch (SAXException e) {
				StringBuffer msg = new StringBuffer();
				msg.append("Problem parsing test '");
				msg.append(documentName);
				msg.append("'. Ignored.");
				System.err.println(msg.toString());
			} finally {
				accessMgr.afterWrite();
			}
		}
		return retval;
	}
	/**
	 * Removes all scripts associated with the specified test and scenario.
	 */
	public void clearScripts(String documentName, String scenarioTitle) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.clearScripts(scenarioTitle);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Shortcut to copy a test wholesale!
	 */
	private void copyFile(String sourceFilename, String destFilename)
		throws IOException {
		StringBuffer fullpath = new StringBuffer();
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(sourceFilename);
			fos = new FileOutputStream(destFilename);

			while (fis.available() > 0) {
				byte[] input = new byte[fis.available()];
				fis.read(input);
				fos.write(input);
			}
		} finally {
			if (fis != null)
				fis.close();

			if (fos != null)
				fos.close();
		}
	}
	/**
	 * Creates a default test by copying the default test file under a
	 * newly generated name, sets its title and options and writes it.
	 * The new test is not added to the manager.
	 */

	public TestHandler createDefaultTest() throws SAXException, IOException {
		StringBuffer buf = null;
		StringBuffer fullpath = null;
		StringBuffer file = null;

		String newTestname = null;

		buf = new StringBuffer();
		buf.append(WebsiteFiles.getRoot());
		buf.append(File.separator);
		buf.append(XML_DIR);
		buf.append(File.separator);
		buf.append(DEFAULT_TEST_NAME);

		String source = buf.toString();
		newTestname = genTestName();

		// reset the buffer and append the new path and file name
		if (buf.length() > 0)
			buf.delete(0, buf.length());
		buf.delete(0, buf.length());
		buf.append(WebsiteFiles.getRoot());
		buf.append(File.separator);
		buf.append(XML_DIR);
		buf.append(File.separator);
		buf.append(TEST_DIR);
		buf.append(File.separator);
		buf.append(newTestname);

		copyFile(source, buf.toString());

		TestHandler newTest = new TestHandler(newTestname);
		PersistenceHandler wh = WebsiteHandler.getInstance();

		// perform any special handling for a new test, then persist it
		newTest.setTitle(newTestname);
		newTest.setOption("monitor_interval", wh.getOption("monitor_interval"));
		newTest.setOption("SLR", wh.getOption("SLR"));
		newTest.setOption("SLR_percent", wh.getOption("SLR_percent"));
		newTest.writeDocument();

		return newTest;
	}

	/**
	 * Deletes a test both from disk and the GlobalTestManager.
	 */
	public void deleteDocument(String documentName) throws IOException {
		try {
			accessMgr.beforeWrite();
			if (tests.remove(documentName) != null) {
				TestHandler.deleteDocument(documentName);
			}
		} finally {
			accessMgr.afterWrite();
		}
	}
	/**
	 * Checks if the specified test exists in the manager.
	 */
	public boolean documentExists(String documentName) {
		try {
			accessMgr.beforeRead();
			return tests.containsKey(documentName);
		} finally {
			accessMgr.afterRead();
		}
	}
	/**
	 * Generates a "Scenario N" title not yet used by the specified test.
	 */
	public String genScenarioTitle(String documentName) {
		String scenTitle = null;
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				Element[] scenarios = th.getScenarioElements();
				int i, increment = 1;
				StringBuffer newtitle = new StringBuffer();
				do {
					if (newtitle.length() > 0)
						newtitle.delete(0, newtitle.length());

					newtitle.append("Scenario ");
					newtitle.append(scenarios.length + increment);
					scenTitle = newtitle.toString();
					for (i = 0; i < scenarios.length; i++) {
						if (th
							.getScenarioTitle(scenarios[i])
							.equals(scenTitle)) {
							break;
						}
					}
					increment++;
				} while (i != scenarios.length);
			} finally {
				accessMgr.afterRead();
			}
		}
		return scenTitle;
	}
	private String genTestName() throws IOException {
		StringBuffer newName = new StringBuffer();
		newName.append("Test ");
		newName.append(getNextTestID());
		newName.append(".xml");

		String testName = newName.toString();

		while (TestHandler.documentExists(testName)) {
			newName.delete(0, newName.length());
			newName.append("Test ");
			newName.append(getNextTestID());
			newName.append(".xml");
			testName = newName.toString();
		}
		return testName;
	}
	public String[] getArrayOption(String documentName, String option)
		throws SAXException, IOException {
		TestHandler th;
		String[] results = null;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				results = th.getArrayOption(option);
			} finally {
				accessMgr.afterRead();
			}
		}
		return results;
	}
	/**
	 * Returns all manager test names, excluding the optimizer test (if
	 * it exists) and sorted alphabetically.
	 */
	public String[] getDocumentNames() {
		String[] tNames = null;
		try {
			accessMgr.beforeRead();

			// remove the optimizer test (but do so on a copy of our map)
			HashMap temp = tests;
			if (optimizerTest != null) {
				temp = new HashMap(tests);
				temp.remove(optimizerTest);
			}

			// sort the test names and return them in alpha order
			TreeSet sorted = new TreeSet(temp.keySet());
			tNames = new String[sorted.size()];
			Iterator ti = sorted.iterator();
			for (int i = 0; ti.hasNext(); i++) {
				tNames[i] = (String) ti.next();
			}
		} finally {
			accessMgr.afterRead();
		}
		return tNames;
	}
	public Element getFirstScenario(String documentName) {
		Element firstScenario = null;
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				firstScenario = th.getFirstScenario();
			} finally {
				accessMgr.afterRead();
			}
		}
		return firstScenario;
	}
	public static synchronized GlobalTestManager getInstance()
		throws SAXException, IOException {
		if (instance == null)
			instance = new GlobalTestManager();

		return instance;
	}
	/**
	 * Loads the global test id and increments it by 1
	 */
	private static synchronized long getNextTestID() throws IOException {
		long id = 0;
		RandomAccessFile raf = null;
		StringBuffer buf = new StringBuffer();
		buf.append(WebsiteFiles.getRoot());
		buf.append(File.separator);
		buf.append(XML_DIR);
		buf.append(File.separator);
		buf.append(ID_FILENAME);
		File fileID = new File(buf.toString());
		try {
			if (fileID.exists() && fileID.canRead() && fileID.canWrite()) //open the file to rw
				{
				raf = new RandomAccessFile(fileID, "rw");
				long current = raf.getFilePointer();
				id = raf.readLong();
				raf.seek(current);
				raf.writeLong(++id);
			} else
				if (!fileID.exists()) //create if not there (very first user)
					{
					raf = new RandomAccessFile(fileID, "rw");
					raf.writeLong(++id);
				} else
					if (!fileID.canRead() || !fileID.canWrite()) //throw exception
						{
						StringBuffer msg = new StringBuffer();
						msg.append("Not able to read and write existing file: ");
						msg.append(fileID.getAbsolutePath());
						throw new IOException(msg.toString());
					}
		} finally {
			if (raf != null) {
				raf.close();
			}
		}
		return id;
	}
	public String getOption(String documentName, String option)
		throws SAXException, IOException {
		TestHandler th;
		String results = null;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				results = th.getOption(option);
			} finally {
				accessMgr.afterRead();
			}
		}
		return results;
	}
	public Element[] getScenarioElements(String documentName) {
		Element[] elts = null;
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				elts = th.getScenarioElements();
			} finally {
				accessMgr.afterRead();
			}
		}
		return elts;
	}
	public String getScenarioOption(
		String documentName,
		String scenarioTitle,
		String option)
		throws SAXException, IOException {
		TestHandler th;
		String results = null;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				results = th.getScenarioOption(scenarioTitle, option);
			} finally {
				accessMgr.afterRead();
			}
		}
		return results;
	}
	public String getScenarioOption(
		String documentName,
		Element scenarioElt,
		String option)
		throws SAXException, IOException {
		TestHandler th;
		String results = null;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				results = th.getScenarioOption(scenarioElt, option);
			} finally {
				accessMgr.afterRead();
			}
		}
		return results;
	}
	public String getScenarioTitle(String documentName, Element scenarioElt) {
		String results = null;
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				results = th.getScenarioTitle(scenarioElt);
			} finally {
				accessMgr.afterRead();
			}
		}

		return results;
	}
	public Element[] getScriptElements(
		String documentName,
		String scenarioTitle) {
		Element[] elts = null;
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				elts = th.getScriptElements(scenarioTitle);
			} finally {
				accessMgr.afterRead();
			}
		}
		return elts;
	}
	protected TestHandler getTest(String documentName) {
		return (TestHandler) tests.get(documentName);
	}
	public String getTitle(String documentName) {
		String title = null;
		PersistenceHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				title = th.getTitle();
				if (title == null || title.length() == 0) {
					th.setTitle(documentName);
					title = documentName;
				}
			} finally {
				accessMgr.afterWrite();
			}
		}

		return title;
	}
	public Element newElement(String documentName, String name) {
		Element elt = null;
		PersistenceHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				elt = th.newElement(name);
			} finally {
				accessMgr.afterRead();
			}
		}
		return elt;
	}
	public Element newScriptElement(
		String documentName,
		String scenarioTitle,
		String stitle) {
		Element elt = null;
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeRead();
				elt = th.newScriptElement(scenarioTitle, stitle);
			} finally {
				accessMgr.afterRead();
			}
		}
		return elt;
	}
	/**
	 * Reloads a test from disk into the GlobalTestManager.
	 */
	public void reloadDocument(String documentName)
		throws SAXException, IOException {
		try {
			accessMgr.beforeWrite();
			if (tests.remove(documentName) != null) {
				tests.put(documentName, new TestHandler(documentName));
			}
		} finally {
			accessMgr.afterWrite();
		}
	}
	/**
	 * Removes the specified scenario from the specified test.
	 */
	public void removeScenario(String documentName, String scenarioTitle) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.removeScenario(scenarioTitle);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Removes the specified script from the specified test and scenario.
	 */
	public void removeScript(
		String documentName,
		String scenarioTitle,
		Element scriptElt) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.removeScript(scenarioTitle, scriptElt);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Renames a test to a new name.  This is an expensive operation
	 * since it involves copying the entire file contents of the oldName
	 * file into the newName file.
	 */

	public void renameTest(String oldName, String newName)
		throws SAXException, IOException {
		PersistenceHandler think;
		if ((think = getTest(oldName)) != null) {
			try {
				accessMgr.beforeWrite();
				StringBuffer bufFrom = null;
				StringBuffer bufTo = null;
				StringBuffer bufSource = null;
				bufFrom = new StringBuffer();
				bufFrom.append(WebsiteFiles.getRoot());
				bufFrom.append(File.separator);
				bufFrom.append(XML_DIR);
				bufFrom.append(File.separator);
				bufFrom.append(TEST_DIR);
				bufFrom.append(File.separator);
				bufFrom.append(oldName);

				String sourceName = bufFrom.toString();

				if (bufFrom.length() > 0)
					bufFrom.delete(0, bufFrom.length());

				bufFrom.append(WebsiteFiles.getRoot());
				bufFrom.append(File.separator);
				bufFrom.append(XML_DIR);
				bufFrom.append(File.separator);
				bufFrom.append(TEST_DIR);
				bufFrom.append(File.separator);
				bufFrom.append(newName);
				String destName = bufFrom.toString();

				StringBuffer bufDir = new StringBuffer();
				bufDir.append(WebsiteFiles.getRoot());
				bufDir.append(File.separator);
				bufDir.append(XML_DIR);
				bufDir.append(File.separator);
				bufDir.append(TEST_DIR);
				if (!isInsideDirectory(new File(bufDir.toString()), new File(destName))) {
					StringBuffer msg = new StringBuffer();
					msg.append("Invalid test name: ");
					msg.append(newName);
					throw new IOException(msg.toString());
				}

				if (tests.containsKey(newName) || new File(destName).exists()) {
					StringBuffer msg = new StringBuffer();
					msg.append("Test already exists: ");
					msg.append(newName);
					throw new IOException(msg.toString());
				}

				// write the existing document to disk, then copy it to the new name
				think.writeDocument();
				copyFile(sourceName, destName);
				PersistenceHandler ph = new TestHandler(newName);
				ph.setTitle(newName);
				ph.writeDocument();
				tests.put(newName, ph);
				tests.remove(oldName);
				TestHandler.deleteDocument(oldName);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	/**
	 * Checks whether the file lies within the given directory.
	 */
	private static boolean isInsideDirectory(File dir, File file)
		throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	public void setArrayOption(
		String documentName,
		String option,
		String[] value) {
		PersistenceHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.setArrayOption(option, value);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	public void setOption(String documentName, String option, String value) {
		PersistenceHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.setOption(option, value);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	public void setScenarioOption(
		String documentName,
		String scenarioTitle,
		String option,
		String value) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.setScenarioOption(scenarioTitle, option, value);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	public void setScenarioOption(
		String documentName,
		Element scenarioElt,
		String option,
		String value) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.setScenarioOption(scenarioElt, option, value);
			} finally {
				accessMgr.afterWrite();
			}
		}

	}
	public void setScenarioTitle(
		String documentName,
		Element scenarioElt,
		String value) {
		TestHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.setScenarioTitle(scenarioElt, value);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	public void setTitle(String documentName, String title) {
		PersistenceHandler th;
		if ((th = getTest(documentName)) != null) {
			try {
				accessMgr.beforeWrite();
				th.setTitle(title);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
	
	/**
	 * Invokes the TestHandler's writeDocument method in a seperate
	 * thread. The writing thread takes the write lock before writing.
	 */
	public void writeDocument(String documentName, BWServerLog log) throws
		IOException {
		TestHandler th;
		if((th = getTest(documentName)) != null) {
			new Thread(new Writer(th, log)).start();
		}
	}
	
	/**
	 * Inner class that provides an encapsulation of a thread used to
	 * write its contained TestHandler instance
	 */
	private class Writer implements Runnable {
		private TestHandler handler;
		private BWServerLog log;
		Writer(TestHandler h, BWServerLog l) {
			handler = h;
			log = l;
		}
		public void run () {
			try {
				accessMgr.beforeWrite();
				handler.writeDocument();	
			} catch(Exception e) {
				log.logException(e);
			} finally {
				accessMgr.afterWrite();
			}
		}
	}
}
