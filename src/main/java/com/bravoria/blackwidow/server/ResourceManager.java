/*
 * Gathers resource readings for each test run and agent into a shared ResourceDatabase, reloads
 * them from per-agent files under logs/<test_id>, and writes them back out as one CSV per agent. A
 * static initializer builds the single instance. Its constructor points the shared log stream at a
 * file and creates the database, so every static method depends on that having run first.
 * loadResults and persist are synchronized on the class, so a load and a write of the same run
 * never overlap.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.ResourceResult;
import com.bravoria.blackwidow.result.ResourceResultList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ResourceManager {
	/**
	 * Any positive value turns on the progress messages in loadResults and persist.
	 */
	static final int debug = 5;

	static ResourceManager instance = null;
	/**
	 * Starts as System.err so that errors raised while the constructor runs still have a
	 * destination; the constructor then swaps in the log file.
	 */
	static PrintStream out = System.err;
	static com.bravoria.blackwidow.server.ResourceDatabase database;

	static {
		// A failure here is only logged, which leaves instance null and database unassigned for
		// every later call.
		try {
			// Initialize the ResourceManager
			instance = new ResourceManager();
		} catch (Exception e) {
			out.println("error initializing ResourceManager - " + e);
			e.printStackTrace(out);
		}
	}

	private ResourceManager() {

		String logDir = Console.getInstance().getHomeDirectory()
				+ File.separatorChar + "logs" + File.separatorChar;
		String logFile = "ResourceManager.log";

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
			// Append mode keeps the log text from earlier runs; if opening fails, out stays on
			// System.err.
			out = new PrintStream(new FileOutputStream(logDir + logFile, true));

		} catch (FileNotFoundException e) {
			out.println("FileNotFound Exception creating OutputStream");
		}

		out.println();
		out.println("Starting ResourceManager at: " + new Date());

		database = new com.bravoria.blackwidow.server.ResourceDatabase();
	}

	/**
	 * Every stored reading passes through here, with the id and time wrapped as Long keys for
	 * insertData.
	 */
	private static void add(long test_id, String agent, String resource,
			long time, Number value) {
		database.insertData(new Long(test_id), agent, resource, new Long(time),
				value);
	}

	public static void addResult(long test_id, String agent, ResourceResult rr,
			long time) {
		// Each resource is stored under its own name, with its snapshot kept as a Double.
		add(test_id, agent, rr.getName(), time, new Double(rr.getSnapshot()));
	}

	public static void addResults(long test_id, String agent,
			ResourceResultList resultList, long userLoad, long pages) {
		// One timestamp is shared by every entry of the batch, including the two counters added
		// below.
		long time = System.currentTimeMillis();

		Iterator resources = resultList.getResourceResults();

		while (resources.hasNext()) {
			addResult(test_id, agent, (ResourceResult) resources.next(), time);
		}
		// The counters are stored under fixed names beside the real resources, so persist writes
		// them as ordinary columns.
		add(test_id, agent, "User Load", time, new Long(userLoad));
		add(test_id, agent, "Page Loads", time, new Long(pages));
	}

	public static String[] getAgentNames(long test_id)
			throws NotFoundException {
		// Keeps distinct agent names in the order they are first seen; a duplicate is caught by a
		// linear contains check.
		ArrayList names = new ArrayList();
		try {
			Iterator it = database.selectAll(new Long(test_id));
			while (it.hasNext()) {
				ResourceIndex ri = (ResourceIndex) it.next();

				if (!names.contains(ri.getAgent()))
					names.add(ri.getAgent());
			}
		} catch (NotFoundException e) {
			out.println("There was no data for this test to persist");
			throw new NotFoundException(
					"There was no data for this test to persist");
		}

		String[] agentNames = new String[names.size()];
		for (int i = 0; i < names.size(); i++)
			agentNames[i] = (String) names.get(i);

		return agentNames;
	}

	public float getAverageCPU(Long test_id, String agent, long scale) {
		double sum = 0.0;
		long numElements = 0;

		ArrayList data = getResults(test_id, agent, "systemCPU");

		return 0.0f;
	}

	public static ResourceManager getInstance() {
		return instance;
	}

	/**
	 * Returns null when the select throws, so callers must check the result before using it.
	 */
	public ArrayList getResults(Long test_id, String agent, String resource) {
		ArrayList results = null;
		try {
			results = database.selectAll(test_id, agent, resource);
		} catch (Exception e) {
			out.println("Recevied exception " + e
					+ " while selecting from resource database");
		}

		return results;
	}

	public static synchronized boolean loadResults(long test_id)
			throws NotFoundException {
		if (debug > 0)
			out.println("Loading resource results for test run " + test_id);

		// Don't allow overwriting of existing values
		if (database.contains(new Long(test_id)))
			return false;

		// Test data lives under logs/<test_id>/<agent>/resources, and the agent directory's name
		// becomes the agent key.
		String resultDir = Console.getInstance().getHomeDirectory()
				+ File.separatorChar + "logs" + File.separatorChar + test_id;

		File testDir = new File(resultDir);
		if (!testDir.exists()) {
			throw new NotFoundException("Directory does not exist: "
					+ testDir.getAbsolutePath());
		}

		File[] agentDirs = testDir.listFiles(new DirectoryFilter());
		for (int i = 0; i < agentDirs.length; i++) {
			// Open the resource directory
			File resourceDir = new File(agentDirs[i].getAbsolutePath()
					+ File.separatorChar + "resources");
			if (resourceDir.exists()) {
				// Pull out all the resource files from the directory
				File[] resourceFiles = resourceDir
						.listFiles(new FileFilter());

				for (int j = 0; j < resourceFiles.length; j++) {
					BufferedReader in = null;
					try {
						in = new BufferedReader(new FileReader(
								resourceFiles[j]));
					} catch (FileNotFoundException e) {
						out.println();
						out.println("A haiku");
						out.println("  Snow-capped peaks quietly melt");
						out.println("  Water trips and falls the rocky path");
						out.println("  Your file has been washed away");
						out.println();
						// An unreadable file is skipped, and the remaining files are still loaded.
						continue;
					}

					// Quoted headings may contain spaces, and significant end-of-line tokens let
					// each row reset the column index.
					StreamTokenizer tokens = new StreamTokenizer(in);
					tokens.quoteChar('\"');
					tokens.eolIsSignificant(true);

					int token = StreamTokenizer.TT_EOL;
					ArrayList headings = new ArrayList(13);
					int parsing = 0;
					long timestamp = 0;

					try {
						while (token != StreamTokenizer.TT_EOF) {
							token = tokens.nextToken();

							switch (token) {
							case StreamTokenizer.TT_WORD:
							case '\"':
								if (tokens.lineno() == 1) {
									headings.add(tokens.sval);
								}
								break;
							case StreamTokenizer.TT_NUMBER:
								// The first number on a line is the timestamp, and any fraction is
								// dropped by longValue.
								if (parsing == 0)
									timestamp = new Double(tokens.nval)
											.longValue();
								else
									add(test_id, agentDirs[i].getName(),
											(String) headings.get(parsing),
											timestamp, new Double(tokens.nval));

								parsing++;
								break;
							case StreamTokenizer.TT_EOF:
								break;
							case StreamTokenizer.TT_EOL:
								parsing = 0;
								break;
							}
						}
					} catch (IOException e) {
						out.println("Error parsing resource file - " + e);
					} catch (IndexOutOfBoundsException e) {
						out
								.println("Error parsing resource file (headings don't match data)");
					} finally {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (debug > 0)
						out.println("Processed " + (tokens.lineno() - 1)
								+ " lines" + " from test run " + test_id
								+ " on agent " + agentDirs[i].getName());
				}
			}
		}
		// Returns true even when no agent directory or resource file was found.
		return true;
	}

	public static synchronized void persist(long test_id) {
		if (debug > 0)
			out.println("Persisting resource results for test run "
					+ test_id);

		PrintStream csv = System.err;

		String[] agentNames = null;
		try {
			agentNames = ResourceManager.getAgentNames(test_id);
		} catch (NotFoundException e) {
			out.println("There was no data for this test to persist");
			return;
		}

		for (int i = 0; i < agentNames.length; i++) {
			if (debug > 0)
				out.println("Writing out data for test run " + test_id
						+ " on agent " + agentNames[i]);

			// For the current agent, this maps each resource name to its list of ResData readings.
			HashMap heap = new HashMap();
			Set keys; // resource names
			try {
				Iterator it = database.selectAll(new Long(test_id),
						agentNames[i]);
				while (it.hasNext()) {
					ResourceIndex ri = (ResourceIndex) it.next();

					ArrayList al = database.selectAll(ri);

					heap.put(ri.getResource(), al);
				}
			} catch (NotFoundException e) {
				// Returning here also skips every agent that has not been written yet.
				out.println("Someone deleted the results from under you!?!?");
				return;
			}

			String outDir = Console.getInstance().getHomeDirectory()
					+ File.separatorChar + "logs" + File.separatorChar
					+ test_id + File.separatorChar + agentNames[i]
					+ File.separatorChar + "resources" + File.separatorChar;
			String outFile = "resources.csv";

			File tmpFile = new File(outDir);
			if (!tmpFile.isDirectory()) {
				try {
					// create it
					tmpFile.mkdirs();
				} catch (Exception e) {
					out.println("Error creating resource directory.");
					out.println("Cannot create " + outFile + " file. " + e);
				}
			}

			try {
				// Passing false overwrites any earlier resources.csv.
				csv = new PrintStream(new FileOutputStream(outDir + outFile,
						false));
			} catch (FileNotFoundException e) {
				out.println("FileNotFound Exception creating OutputStream");
				continue;
			}

			csv.print("Timestamp");
			// Backslashes in resource names are doubled in the heading
			keys = heap.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				String realName = name;

				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < realName.length(); j++) {
					sb.append(realName.charAt(j));
					if (realName.charAt(j) == '\\')
						sb.append('\\');
				}

				csv.print(", \"" + sb + "\"");
			}
			csv.println();

			int offset = 0;
			int written_timestamp = 0;
			int pending = 0;
			boolean done = false;
			while (!done) {
				iter = keys.iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					ArrayList dataVector = (ArrayList) heap.get(key);
					ResData rd = null;
					// When one list runs out, it yields a zero-time placeholder and sets done, but
					// the current row still finishes, so output stops after the shortest list's
					// end row. For example, with lists of length 2 and 1, row 1 prints "t, v, "
					// and then stops.
					if (offset >= dataVector.size()) {
						rd = new ResData(new Long(0), new Double(0));
						done = true;
					} else {
						rd = (ResData) dataVector.get(offset);
					}

					// Only the first non-zero time in a row is written. Empty columns before it
					// are counted in pending and then printed as blank fields: an empty column A
					// followed by B at time 5 with value 2 gives "5, , 2".
					if (rd.getTime().longValue() != 0) {
						if (written_timestamp == 0) {
							csv.print(rd.getTime());
							written_timestamp = 1;
							for (; pending > 0; pending--)
								csv.print(", ");
						}
						csv.print(", " + rd.getValue());
					} else if (written_timestamp == 0) {
						pending++;
					} else {
						csv.print(", ");
					}
				}
				csv.println();
				written_timestamp = 0;
				pending = 0;
				offset++;
			}
			csv.close();
		}
	}
}
