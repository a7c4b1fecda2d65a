package com.bravoria.blackwidow.server;

import java.util.HashMap;

/**
 * Database to hold summary information of a user load test. <br>
 * <br>
 * Can currently store one entry per test run.
 * 
 * @see com.bravoria.blackwidow.server.SummaryData
 */
public class SummaryDatabase {
	HashMap summaryDatabase = null;

	/**
	 * Determine if the database currently contains a summary entry
	 * for the user load test.
	 * 
	 * @param id
	 *            testRun id
	 * @return boolean current contains data
	 */
	public synchronized boolean contains(Long id) {
		if (summaryDatabase == null)
			return false;

		return summaryDatabase.containsKey(id);
	}

	/**
	 * Insert a new summary entry for the user load test with
	 * the corresponding data into the database.
	 * 
	 * @param id
	 *            testRun id
	 * @param data
	 *            user load test summary
	 */	
	public synchronized void insert(Long id, SummaryData data) {
		if (summaryDatabase == null)
			summaryDatabase = new HashMap();
		summaryDatabase.put(id, data);
	}

	/**
	 * Get the summary entry for the user load test, inserting an
	 * empty entry first if none exists.
	 * 
	 * @param id
	 *            testRun id
	 * @return summary data for the user load test
	 */		
	public synchronized SummaryData select(Long id) {
		if (summaryDatabase == null)
			insert(id, new SummaryData());

		if (!summaryDatabase.containsKey(id)) {
			insert(id, new SummaryData());
		}

		return (SummaryData) summaryDatabase.get(id);
	}
}
