package com.bravoria.blackwidow.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Date;

/**
 * Manager for summary information of user load tests. <br>
 * <br>
 * Contains a global (static) instance of a SummaryDatabase.
 * 
 * @see com.bravoria.blackwidow.server.SummaryDatabase
 */
public class SummaryManager {
	static final int debug = 9;

	static SummaryManager instance = null;
	static PrintStream out = System.err;
	static com.bravoria.blackwidow.server.SummaryDatabase database;

	static {
		try {
			// Initialize the SummaryManager
			instance = new SummaryManager();
		} catch (Exception e) {
			out.println("error initializing SummaryManager - " + e);
			e.printStackTrace(out);
		}

	}

	private SummaryManager() {

		String logDir = Console.getInstance().getHomeDirectory()
				+ File.separatorChar + "logs" + File.separatorChar;
		String logFile = "SummaryManager.log";

		File tmpFile = new File(logDir);
		if (!tmpFile.isDirectory()) {
			try {
				// create it
				tmpFile.mkdirs();
			} catch (Exception e) {
				out.println("Error creating log directory.");
				out.println("Cannot create " + logFile + " file. " + e);
			}
		}

		try {
			out = new PrintStream(new FileOutputStream(logDir + logFile, true));

		} catch (FileNotFoundException e) {
			out.println("FileNotFound Exception creating OutputStream");
		}

		out.println();
		out.println("Starting SummaryManager at: " + new Date());

		database = new com.bravoria.blackwidow.server.SummaryDatabase();
	}

	/**
	 * Get the global instance of the SummaryManager. Only one exists
	 * per application.
	 * 
	 * @return SummaryManager
	 */		
	public static SummaryManager getInstance() {
		return instance;
	}

	/**
	 * Inserts summary data into the global SummaryManager from an
	 * interal form of a summary.
	 * 
	 * @param test_id
	 * 		  Database id of the user load test
	 * @param data
	 * 		  Summary information wrapped in an object
	 * @see com.bravoria.blackwidow.server.SummaryData
	 */		
	public static void insert(Long test_id, SummaryData data) {
		database.insert(test_id, data);
	}

	/** Loads summary information from a file on disk into the SummaryManager.
	 * 
	 * @param test_id
	 *            database id of the user load test
	 * @return true if data was loaded and SummaryManager contains a summary
	 */	
	public static synchronized boolean loadSummary(Long test_id) {
		if (debug > 0)
			out.println("Adding summary results for test run " + test_id);

		// Don't allow overwriting of existing values
		if (database.contains(test_id))
			return false;

		String resultDir = Console.getInstance().getHomeDirectory()
				+ File.separatorChar + "logs" + File.separatorChar + test_id;

		File testDir = new File(resultDir);
		if (!testDir.exists()) {
			return false;
		}

		File summary = null;
		File resultsDir = new File(testDir.getAbsolutePath() + File.separatorChar + "results");
		if (resultsDir.exists()) {
			summary = new File(resultsDir.getAbsolutePath() + File.separatorChar+"summary.csv");
		} else {
			return false;
		}
		
		if (debug > 0)
			out.println("Found test run summary file " + summary.getAbsolutePath());
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(summary));
			} catch (FileNotFoundException e) {
				out.println(" Snow-capped peaks quietly melt");
				out.println(" Water trips and falls the rocky path");
				out.println(" Your file has been washed away");
				return false;
			}

			StreamTokenizer tokens = new StreamTokenizer(in);
			tokens.quoteChar('\"');
			SummaryData data = new SummaryData();

			try {
				// Line 1: numberOfAgents userLoad "startDate" "endDate"
				tokens.nextToken();	
				data.setNumberOfAgents((long)tokens.nval);
				tokens.nextToken();
				data.setUserLoad((long)tokens.nval);
				tokens.nextToken(); 
				data.setStartOfTest(Long.parseLong(tokens.sval));
				tokens.nextToken(); 
				data.setEndOfTest(Long.parseLong(tokens.sval));

				// Line 2: "Stop reason"
				tokens.nextToken(); 
				data.setStopReason(tokens.sval);

				// Line 3: averageDownloadTime totalPages failedPages
				tokens.nextToken();
				data.setAverageDownload((long)tokens.nval);
				tokens.nextToken(); 
				data.setPageLoads((long)tokens.nval);
				tokens.nextToken(); 
				data.setPageFailures((long)tokens.nval);

				// Next 5 lines: time "label"
				for (int i = 0; i < 5; i++) {
					if(tokens.nextToken() == StreamTokenizer.TT_NUMBER)
						data.setSlowPageTime(i, (long)tokens.nval);
					int nameToken = tokens.nextToken();
					if(nameToken == StreamTokenizer.TT_WORD || nameToken == '\"')
						data.setSlowPageName(i, tokens.sval);
				}
			} catch (IOException e) {
				out.println("Error parsing summary file - " + e);
				return false;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					out.println("Error closing summary file - " + e);
				}
			}

			if (debug > 0)
				out.println("Processed " + (tokens.lineno() - 1) + " summary lines"
						+ " from test run " + test_id);
			SummaryManager.insert(test_id, data);

			return true;
	}

	public static synchronized void persist(long test_id) {
		if (debug > 0)
			out.println("Persisting summary results for test run " + test_id);

		PrintStream csv = System.err;
		if (debug > 0)
			out.println("Writing out summary data for test run " + test_id);

		String outDir = Console.getInstance().getHomeDirectory()
				+ File.separatorChar + "logs" + File.separatorChar
				+ test_id + File.separatorChar + "results" + File.separatorChar;
		String outFile = "summary.csv";

		File tmpFile = new File(outDir);
		if (!tmpFile.isDirectory()) {
			try {
				// create it
				tmpFile.mkdirs();
			} catch (Exception e) {
				out.println("Error creating resource directory.");
				out.println("Cannot create resources.csv file. " + e);
			}
		}

		SummaryData data = SummaryManager.select(test_id);

		try {
			csv = new PrintStream(new FileOutputStream(outDir + outFile,
					false));
		} catch (FileNotFoundException e) {
			out.println("FileNotFound Exception creating OutputStream");
			return;
		}

		// Line 1: numberOfAgents userLoad "startDate" "endDate"
		csv.println(data.getNumberOfAgents() + " " + data.getUserLoad() + " " +
				"\"" + data.getStartOfTest() + "\" \"" + data.getEndOfTest() + "\"");

		// Line 2: "Stop reason"
		csv.println("\"" + escapeQuoted(data.getStopReason()) + "\"");

		// Line 3: averageDownloadTime totalPages failedPages
		csv.println(data.getAverageDownload() + " " + data.getPageLoads() + " " +
				data.getPageFailures() );

		// Next 5 lines: time "label"
		for (int i = 0; i < 5; i++) {
			if(data.getSlowPageTime(i) != -1 && data.getSlowPageName(i) != null) {
				String realName = data.getSlowPageName(i);

				csv.println(data.getSlowPageTime(i) + " \"" + escapeQuoted(realName) + "\"");
			}
		}
		csv.close();
	}

	private static String escapeQuoted(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '\\' || c == '\"')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/** Get the summary entry for the user load test from the global
	 * SummaryManager, loading it from disk first if not present.
	 * 
	 * @param test_id
	 *            testRun id
	 * @return summary data for the user load test
	 * @see com.bravoria.blackwidow.server.SummaryData
	 */		
	public static SummaryData select(long test_id) {
		Long id = new Long(test_id);

		if (!database.contains(id)) {
			loadSummary(id);
		}

		SummaryData summary = database.select(id);

		return summary;
	}
	
	/** Inserts summary data into the global SummaryManager from an
	 * interal form of a summary. Same as insert().
	 * 
	 * @param test_id
	 * 		  Database id of the user load test
	 * @param data
	 * 		  Summary information wrapped in an object
	 * @see com.bravoria.blackwidow.server.SummaryData
	 */		
	public static void update(long test_id, SummaryData data) {
		SummaryManager.insert(new Long(test_id), data);
	}
}
