/*
 * Plays one script's actions in order and adds each action's elapsed time to its entry in a shared
 * result list. The result list and scenario options must both be set before playScript runs,
 * because each action's timing is scaled by those options and written into that list.
 */
package com.bravoria.blackwidow.engine;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.options.ScenarioOptions;
import com.bravoria.blackwidow.record.PlayManager;
import com.bravoria.blackwidow.result.InstructionResult;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.test.TestScriptAction;

import java.io.PrintStream;
import java.util.Iterator;

public class PlaybackEngine extends PlayManager {

	Iterator playList;
	long time = 0;
	InstructionResultList results;
	PrintStream out = System.err;
	ScenarioOptions sOptions = null;

	static final int debug = 5;

	public PlaybackEngine(PrintStream out) {
		super(false);
		this.out = out;
	}

	public InstructionResultList getInstructionResultList() {
		return results;
	}

	/**
	 * Synchronized, so one engine never plays two scripts at once. A null iterator is ignored
	 * without calling reset or close.
	 */
	public synchronized void playScript(Iterator playList) {
		
		if (playList != null) {

			reset();

			while (playList.hasNext()) {
				try {

					TestScriptAction action = (TestScriptAction) playList.next();
					out.println("Playing action: " + action);
					long startTime = System.currentTimeMillis();
					int rc = playScriptAction(action);
					long endTime = System.currentTimeMillis();
					out.println("Played action: " + action);
					out.println(
						"Recorded timing of "
							+ (endTime - startTime)
							+ " (msec) for this action ("
							+ action.getOptions().getId()
							+ ") RC = "
							+ rc);

					Long l = new Long(action.getOptions().getId());

					InstructionResult ir = (InstructionResult) results.getResult(l);
					// Elapsed time is scaled by the line speed multiplier before it is recorded;
					// with a multiplier of 1.5, a 200 ms action is stored as 300.
					ir.update((long) ((endTime - startTime) * sOptions.getLineSpeedMult()));

					// A positive return code counts as a failure; a zero or negative code moves on
					// to the next action.
					if (rc > 0) {

					/* Process an error */
					ir.logFailure(rc);

					out.println(
						"Received an error processing script action ("
							+ action.toString()
							+ ") logging the error and closing the script");

					// The failure is also timed, unscaled, under the entry keyed by the return
					// code itself.
					l = new Long(rc);
					ir = (InstructionResult)results.getResult(l);
					ir.update(endTime-startTime);

					// Skips the script's remaining actions; close below still runs.
					break;
				}
				} catch (NotFoundException e) {

					out.println(
						"Received NotFoundException for this instruction - This should not be the case. Perhaps we have a new error return code?");
				
				} catch (java.lang.InterruptedException e) {

					System.out.println("Playback Engine - Interrupted"); 
					break;

				}
			}

			// Reached after normal completion, a failure break or an interrupt.
			close();
		}

	}

	public void setInstructionResultList(InstructionResultList results) {
		this.results = results;
	}
	
	public void setScenarioOptions(com.bravoria.blackwidow.options.ScenarioOptions sOptions) {
		this.sOptions = sOptions;
	}
}
