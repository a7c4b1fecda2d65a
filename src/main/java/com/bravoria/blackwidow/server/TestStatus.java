package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.xml.parser.ResultsManager;

import java.util.Iterator;

/**
 * Container for current state of the user load test.
 */
public class TestStatus {
	/**
	 * Constant state of no user load test
	 */
	public static int NONE = 0;
	/**
	 * Constant state of waiting user load test
	 */
	public static int WAITING = 1;
	/**
	 * Constant state of running user load test
	 */
	public static int RUNNING = 2;
	/**
	 * Constant state of paused user load test
	 */
	public static int PAUSED = 3;
	/**
	 * Constant state of a past user load test whose results exist
	 */
	public static int OLD = 4;

	private static boolean found(Iterator it, Long test_id) {
		boolean found = false;
		while (it.hasNext()) {
			Long rtd = (Long) it.next();
			if (rtd.equals(test_id)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Get the current status for the user load test specified
	 * by database id.
	 * 
	 * @param test_id
	 *            The database id of the user load test to check
	 * @return The status
	 */	
	public static int getStatus(Long test_id) {
		if (found(Console.getInstance().getRunning(), test_id))
			return RUNNING;

		if (found(Console.getInstance().getPaused(), test_id))
			return PAUSED;

		if (found(Console.getInstance().getWaiting(), test_id))
			return WAITING;

		if (ResultsManager.resultsExist(test_id))
			return OLD;

		return NONE;
	}

}
