package com.bravoria.blackwidow.xml.parser;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Manages scenario results document.
 */
public final class ResultsManager extends PersistenceManager {
	private static File resultsFolder = null;
	                                         		// The folder containing all results and scenarios.
	protected static String optimizerTest = null;
	
	static {
		try {
			optimizerTest = WebsiteHandler.getInstance().getOption("opttest");
			// an empty name would be the results folder itself
			if (optimizerTest != null && optimizerTest.length() > 0)
				deleteResults(optimizerTest);
		} catch (IOException ex) {
		} catch (Exception ex0) {
		    System.err.println("Could not get optimizer test name");
		}
	}
	/**
	 * Create the document and related XML objects.
	 * @param subRoot The relative path of the document file.
	 * @param resultsName The name of the test results.
	 */
	public ResultsManager(String subRoot, String resultsName) {
		setRootTagName("results");
		documentFolder = getFolder(subRoot, resultsName);
		if (!documentFolder.exists()) documentFolder.mkdirs();
	}
	
	/**
	 * Deletes the given results.
	 * @param testName The name of the test to be deleted.
	 * @throws IOException If there is a problem deleting the file(s).
	 */
	public static void deleteResults(String testName) throws IOException {
		removeDirectory(new File(getResultsFolder(), testName));
	}
	
	/**
	 * Deletes the given results.
	 * @param testName The name of the test that contains the data to be deleted.
	 * @param resultsName The name of the test results to be deleted.
	 * @throws IOException If there is a problem deleting the file(s).
	 */
	public static void deleteResults(String testName, String resultsName) throws IOException {
		File testFolder = new File(getResultsFolder(), testName);
		removeDirectory(new File(testFolder, resultsName));
	}
	
	/**
	 * Get the folder containing the document specified by the relative path.
	 * @param subRoot The relative path of the document.
	 * @param resultsName The name of the test results.
	 * @return The folder containing the document.
	 */
	private static File getFolder(String subRoot, String resultsName) {
		File testFolder = new File(getResultsFolder(), subRoot);
		return new File(testFolder, resultsName);
	}
	
	/**
	 * Get the folder containing all the results and scenarios for this website.
	 * @return The folder containing the click flow and results of the tests.
	 */
	private static File getResultsFolder() {
		if (resultsFolder == null) {
			resultsFolder = new File(getDocumentRoot(), "results");
			if (!resultsFolder.exists()) resultsFolder.mkdir();
		}
		return resultsFolder;
	}
	
	/**
	 * Get the list of relative document names of all documents, in reverse listing order.
	 * The optimizer test folder is left out.
	 * @param folder The folder containing the test results.
	 * @return The list of relative document names of the test results in the folder specified.
	 */
	public static String[] getResultsFolderNames(File folder) {
		String[] array = null;
		
		File[] folders = folder.listFiles(new FileFilter() {
			/**
			 * @see java.io.FileFilter#accept(File)
			 */
			public boolean accept(File file) {
				return file.isDirectory() && !file.getName().equals(optimizerTest);
			}
		});
		
		if (folders != null) {
			array = new String[folders.length];
			for (int i = 0, n = array.length - 1; n > -1; n--) {
				array[i++] = folders[n].getName();
			}
		}
		
		return array;
	}
	
	/**
	 * Get the list of relative document names of all documents.
	 * @param testName The name of the test.
	 * @return The list of relative document names of the test results in the test specified.
	 */
	public static String[] getResultsFolderNames(String testName) {
		return getResultsFolderNames(new File(getResultsFolder(), testName));
	}
	
	/**
	 * Get the list of test folder names.
	 * @return The list of test folder names.
	 */
	public static String[] getTestFolderNames() {
		String[] array = null;
		
		File[] testFolders = getResultsFolder().listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		
		if (testFolders != null) {
			array = new String[testFolders.length];
			for (int i = 0; i < testFolders.length; i++) {
				array[i] = testFolders[i].getName();
			}
		}
		
		return array;
	}
	
	/**
	 * Remove a directory after deleting all files under it.
	 * @param folder The top level folder to delete.
	 */
	private static void removeDirectory(File folder) throws IOException {
		if (!folder.isDirectory()) return;
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				removeDirectory(files[i]);
			} else {
				if (!files[i].delete()) throw new IOException("Could not delete " + files[i]);
			}
		}
		if (!folder.delete()) throw new IOException("Could not delete " + folder);
	}
	
	/**
	 * Rename a test associated with the given name to a new name.
	 * @param oldName The current relative name (or sub root) of the document.
	 * @param newName The new relative name (or sub root) of the document.
	 * @return true if the rename succeeds, false otherwise.
	 */
	public static boolean renameResults(String oldName, String newName) {
		boolean success = false;
		File oldFile = new File(getResultsFolder(), oldName);
		if (oldFile.exists()) {
			File newFile = new File(getResultsFolder(), newName);
			success = oldFile.renameTo(newFile);
		}
		return success;
		
	}
	
	/**
	 * Get flags whether the test results exist.
	 * @param elemID The ID to look for.
	 * @return true if an element of the specified ID is found.
	 */
	public static boolean resultsExist(long elemID) {
		boolean found = false;
		int i = 0, n = 0;
		String ID = String.valueOf(elemID);
		String[] names = getTestFolderNames();
		String[] results = null;
		
		while (!found && i < names.length) {
			results = getResultsFolderNames(names[i]);
			for (n = 0; n < results.length; n++) {
				if (ID.equals(results[n])) {
					found = true;
					break;
				}
			}
			i++;
		}
		
		return found;
	}
}
