package com.bravoria.blackwidow.server;

/**
 * Container for summary information from one user load test. <br>
 * <br>
 * Can is used to store summary information in the SummaryDatabase.
 * 
 * @see com.bravoria.blackwidow.server.SummaryDatabase
 */
public class SummaryData {

	long startOfTest = -1;

	long endOfTest = -1;

	long userLoad = -1;

	long[] slowPageTime = { -1, -1, -1, -1, -1 };

	String[] slowPageName = { null, null, null, null, null };

	long pageFailures = -1;

	long pageLoads = -1;

	String stopReason = "None";

	long numberOfAgents = -1;

	long averageDownload = -1;

	/**
	 * Gets the averageDownload.
	 * 
	 * @return The averageDownload
	 */
	public long getAverageDownload() {
		return averageDownload;
	}

	/**
	 * Gets the endOfTest.
	 * 
	 * @return The endOfTest
	 */
	public long getEndOfTest() {
		return endOfTest;
	}

	/**
	 * Gets the numberOfAgents.
	 * 
	 * @return The numberOfAgents
	 */
	public long getNumberOfAgents() {
		return numberOfAgents;
	}

	/**
	 * Gets the pageFailures.
	 * 
	 * @return The pageFailures
	 */
	public long getPageFailures() {
		return pageFailures;
	}

	/**
	 * Gets the pageLoads.
	 * 
	 * @return The pageLoads
	 */
	public long getPageLoads() {
		return pageLoads;
	}

	/**
	 * Get the name of the specified "slowest page".
	 * 
	 * @param i
	 *            Desired slow page index (0 is slowest page)
	 * @return The name of the request or null
	 */
	public String getSlowPageName(int i) {
		if ((i < 0) || (i > 4))
			return null;

		return slowPageName[i];
	}

	/**
	 * Get the time for the specified "slowest page".
	 * 
	 * @param i
	 *            Desired slow page index (0 is slowest page)
	 * @return The time (in ms) or -1
	 */
	public long getSlowPageTime(int i) {
		if ((i >= 0) && (i <= 4))
			return slowPageTime[i];

		return -1;
	}

	/**
	 * Gets the startOfTest.
	 * 
	 * @return The startOfTest
	 */
	public long getStartOfTest() {
		return startOfTest;
	}

	/**
	 * Gets the stopReason.
	 * 
	 * @return The stopReason
	 */
	public String getStopReason() {
		return stopReason;
	}

	/**
	 * Gets the userLoad.
	 * 
	 * @return The userLoad
	 */
	public long getUserLoad() {
		return userLoad;
	}

	/**
	 * Sets the averageDownload.
	 * 
	 * @param averageDownload
	 *            The averageDownload to set
	 */
	public void setAverageDownload(long averageDownload) {
		this.averageDownload = averageDownload;
	}

	/**
	 * Sets the endOfTest.
	 * 
	 * @param endOfTest
	 *            The endOfTest to set
	 */
	public void setEndOfTest(long endOfTest) {
		this.endOfTest = endOfTest;
	}

	/**
	 * Sets the numberOfAgents.
	 * 
	 * @param numberOfAgents
	 *            The numberOfAgents to set
	 */
	public void setNumberOfAgents(long numberOfAgents) {
		this.numberOfAgents = numberOfAgents;
	}

	/**
	 * Sets the pageFailures.
	 * 
	 * @param pageFailures
	 *            The pageFailures to set
	 */
	public void setPageFailures(long pageFailures) {
		this.pageFailures = pageFailures;
	}

	/**
	 * Sets the pageLoads.
	 * 
	 * @param pageLoads
	 *            The pageLoads to set
	 */
	public void setPageLoads(long pageLoads) {
		this.pageLoads = pageLoads;
	}

	/**
	 * Set the name of the specified "slowest page".
	 * 
	 * @param i
	 *            Desired slow page index (0 is slowest page)
	 * @param name
	 *            The name of the request
	 */
	public void setSlowPageName(int i, String name) {
		if ((i < 0) || (i > 4))
			return;

		slowPageName[i] = name;
	}

	/**
	 * Set the time for the specified "slowest page".
	 * 
	 * @param i
	 *            Desired slow page index (0 is slowest page)
	 * @param millis
	 *            The time (in ms)
	 */
	public void setSlowPageTime(int i, long millis) {
		if ((i >= 0) && (i <= 4))
			slowPageTime[i] = millis;
	}

	/**
	 * Sets the startOfTest.
	 * 
	 * @param startOfTest
	 *            The startOfTest to set
	 */
	public void setStartOfTest(long startOfTest) {
		this.startOfTest = startOfTest;
	}

	/**
	 * Sets the stopReason.
	 * 
	 * @param stopReason
	 *            The stopReason to set
	 */
	public void setStopReason(String stopReason) {
		this.stopReason = stopReason;
	}

	/**
	 * Sets the userLoad.
	 * 
	 * @param userLoad
	 *            The userLoad to set
	 */
	public void setUserLoad(long userLoad) {
		this.userLoad = userLoad;
	}

}
