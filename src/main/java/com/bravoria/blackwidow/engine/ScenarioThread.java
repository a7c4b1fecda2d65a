/*
 * Runs one virtual user. The constructor clones the scenario and opens a log file for the thread,
 * then run loops over the clone's scripts and hands each one to a PlaybackEngine that records into
 * the shared result list. Each pass first advances the datapool rows. Pause, resumeExec and
 * interrupt steer the loop through volatile flags.
 */
package com.bravoria.blackwidow.engine;

import com.bravoria.blackwidow.options.ScriptOptions;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.rmi.ControlImpl;
import com.bravoria.blackwidow.test.DatapoolDirector;
import com.bravoria.blackwidow.test.Scenario;
import com.bravoria.blackwidow.test.Script;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;

/**
 * A single thread that repeatedly plays back the scripts of a scenario.
 * 
 */
public class ScenarioThread extends Thread {
	
	static final int debug = 5;
	
	Scenario scenario = null;
	ScriptOptions scriptOpt = null;

	/**
	 * Volatile, so flags set from a controlling thread are seen by run without locking.
	 */
	volatile boolean done = false, paused = false;
	PrintStream out = System.err;
	
	InstructionResultList results = null;
	
	public ScenarioThread(ThreadGroup group, Scenario oScenario, int threadCount, InstructionResultList results, long oTestRunId) {
        super(group, oScenario.getOptions().getName() + " " + oScenario.getOptions().getId() + " " + threadCount);

		// Make a copy of the given scenario for this script to use
		if (oScenario == null) {
            ControlImpl.getInst().getOS().println("Scenario is null?");
            return;
        }
        scenario = (Scenario) oScenario.clone();
		this.results = results;

		// Write to a log file for the thread
		String logDir =
			".." + File.separatorChar + "logs" + File.separatorChar
				+ oTestRunId
				+ File.separatorChar
				+ (ControlImpl.getInstance()).getAgent()
				+ File.separatorChar + "users" + File.separatorChar;
		// Logs go under ../logs/<test run id>/<agent>/users/, relative to the working directory.
		File logDirectory = new File(logDir);
		if (!logDirectory.isDirectory()) {
			try {
				logDirectory.mkdirs();
			} catch (Exception e) {
				out.println("Error creating log directory. " + e);
			}
		}

		// The thread name contains spaces, which URL encoding turns into plus signs in the file
		// name.
		String file = URLEncoder.encode(getName() + ".log");
        try {
            // Opened in append mode, so a thread with the same name in the same run keeps adding
            // to one log.
            FileOutputStream fos = new FileOutputStream( (logDir + file), true);
            out = new PrintStream(fos);
        } catch (FileNotFoundException e) {
            // If opening fails, out is still System.err, so this message goes there.
            out.println("FileNotFound Exception creating OutputStream");
        }

		out.println();
		out.println("Starting ScenarioThread " + getName() + " at: " + new Date() );
	}
	
	public void interrupt() {
		// Set before interrupting, so the loop ends even if the thread is not sleeping at that
		// moment.
		done = true;
		super.interrupt();		

		out.println("Thread " + getName() + " interrupted.");
	}

	public void pause() {
		// Checked only at the top of each outer pass, so the current pass over all scripts
		// finishes first; a paused thread then polls every 10 seconds.
		paused = true;
	}
	
	public void resumeExec() {
		paused = false;
	}
        
	public void run() {

		int iter = 0;
		
		int scrNum = 0;
		Iterator scripts = null;
		Script script = null;
		
		Thread currentThread = Thread.currentThread();
										
		DatapoolDirector creator = DatapoolDirector.getInstance();
		// Registers this thread's name with the datapool director before any rows are advanced.
		creator.addThread(currentThread.getName());

		// Start script playback engine
		PlaybackEngine pe = null;
		
		try {
			pe = new PlaybackEngine(this.out);
		} catch (Exception e) {
			out.println("Exception " + e + " caught");
			// Closes only a log file, never System.err.
			if (out != System.err) out.close();
			return;
		}

        pe.setInstructionResultList(results);
		pe.setScenarioOptions(scenario.getOptions());

		done = false;
		
		try {

			while(!done) {

				if (paused) {
					// An interrupt during this sleep throws InterruptedException, which ends run
					// through the catch below.
					sleep(10000);
				} else {

					iter++;

					//update the rownumber of datapools for new iteration
					creator.updateDatapoolRowNumbers();

					// Iterate through each script
					scrNum = 0;
					scripts = scenario.getScripts();

					// done is checked between scripts, so an interrupt stops the pass once the
					// current script ends.
					while(scripts.hasNext() && !done) {

						script = (Script) scripts.next();
						scrNum++;

						out.println("Playing Script " + script.getOptions().getName()
											 + " " + script.getOptions().getId());
						/* play the next script */
						pe.playScript(script.getInstructions());
						out.println("thread=" + getName() + "; iter=" + iter + "; script=" + scrNum);
					}
				}

			}

		} catch (java.lang.InterruptedException ie) {
		} finally  {
			// Runs on every exit from the loop, including an interrupt.
			pe.cleanup();
			if (out != System.err) out.close();
		}
	}

}
