/*
 * Holds fixed alert texts shown when a rename of a test, scenario or script is refused, each as a
 * public string constant.
 */
package com.bravoria.blackwidow.servlet;

public class Alerts {
	public static final String TEST_NM_CHG_DUP =
			"You cannot change a test name to the name of an existing test.";
	
	public static final String TEST_NM_CHG_RUNNING =
		"You cannot change a test name while the test is running.";

	public static final String SCNR_NM_CHG_DUP = 
			"You cannot change a scenario name to the name of an existing scenario.";
	
	/**
	 * Built by appending to SCNR_NM_CHG_DUP, so the duplicate-name sentence comes first and the
	 * leading space separates the added one.
	 */
	public static final String SCNR_NM_CHG_AUTO = SCNR_NM_CHG_DUP +
			   							  	   " A unique name has been automatically assigned.";
	public static final String SCRIPT_NM_CHG_DUP =
			"You cannot change a script name to the name of an existing script.";
}
