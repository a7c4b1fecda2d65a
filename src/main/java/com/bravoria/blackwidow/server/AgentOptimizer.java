/*
 * Command-line entry point that runs the configured optimizer test once through the Console and
 * waits for it to finish. It takes the installation root as its only argument and pauses 15
 * seconds. It then points the site files and the Console at that root and reads the opttest
 * option. Finally it registers and starts the test and polls it every 10 seconds.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.test.MasterLoadTestPrimer;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

public class AgentOptimizer {

	/**
	* @param args -> the root directory of the installation
	*/
	public static void main(String args[]) {
		if (args.length == 0) {
			System.err.println("Usage: java AgentOptimizer siteload_home");
			System.err.println("  where \"siteload_home\" is the directory where you installed Rational SiteLoad");
			System.exit(1);
		}
		System.err.println();
		System.err.println("Welcome to the Rational SiteLoad Optimizer");
		System.err.println();
		System.err.println("Please wait while we optimize the agents for your test runs.");
		System.err.println();
	
		int sleepCount = 0;
		try {
			Thread.currentThread();
			Thread.sleep(15000);
		} catch(InterruptedException e){}
		WebsiteFiles.setRoot(args[0]);
		Console c = Console.getInstance();
		c.setHomeDirectory(args[0]);

		MasterLoadTestPrimer tc = null;

		// retrieves optimizer test name from xml file
		String optTestName = null;
		try {
			// A NullPointerException here leaves the test name null and carries on; any other
			// failure exits with status 1.
			optTestName = WebsiteHandler.getInstance().getOption("opttest");
		} catch (NullPointerException npe) {
		}catch (Exception e){
			System.err.println("Exception thrown while running Optimizer");
			System.err.println("Could not "+"get optimizer test name");
			System.exit(1);
		}

		try {
			tc = new MasterLoadTestPrimer(optTestName);
			c.add(tc);
			c.run(tc.getOptions().getId());
		} catch (NullPointerException npe) {
			//catch any NPEs from lack of run time config files and pass on
		} catch (Exception e) {
			System.err.println("Exception thrown while running Optimizer");
			System.err.println("  "+e);
			System.exit(1);
		}

		try {
			// If building the test failed with a NullPointerException, tc is null here, and the
			// catch below ends the wait without a message.
			while(tc.isRunning()) {
				System.err.println("Optimizing Agents...");
				try {
					Thread.currentThread();
					Thread.sleep(10000);
					sleepCount++;
				} catch(InterruptedException e){}

				// After the 11th ten-second wait, about 110 seconds, the test is removed from the
				// Console and the loop ends even if the test is still running.
				if (sleepCount > 10) {
					c.remove(tc.getOptions().getId());
					try {
						Thread.currentThread();
						Thread.sleep(10000);
					} catch(InterruptedException e){}
					break;
				}
			}
		} catch (NullPointerException npe) {
			//catch any NPEs from lack of run time config files and pass on
		} catch (Exception e) {
			System.err.println("Exception thrown while running Optimizer");
			System.err.println("  "+e);
		}
		System.err.println("All configured agents have been optimized...Exiting");
	}
}
