package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.servlet.RecorderEvent;
import com.bravoria.blackwidow.servlet.RecorderListener;

/**
 * A convenience listener to determine when a script has completed
 * recording via the handleRecordingCompleted event notification.
 */
public class ScriptListener implements RecorderListener {
	/**
	 * The original event fired when the script finished recording
	 */
	private RecorderEvent evt = null;
	
	/**
	 * The name of the XML script file that was generated
	 */
	private String filename = null;
	
	/**
	 * Creates a new ScriptListener instance that waits for the
	 * recording of the specified file.
	 */
	public ScriptListener (String filename) {
		this.filename = filename;
	}

	/**
	 * Returns the filename of the recorded script that this listener
	 * is looking for.
	 */
	public String getFilename() {
		return filename;
	}
	
	/**
	 * Keeps the event if it belongs to the file this listener waits for
	 */
	public void handleRecordingCompleted(RecorderEvent evt) {
		if(evt.getFilename().equals(filename)) {
			this.evt = evt;
		}
	}	
	
	/**
	 * Returns true if the listener has been informed that the recording
	 * of its file has completed.
	 */
	public boolean wasNotified() {
		boolean ret = false;
		if(evt != null) {
			ret = true;	
		}
		return ret;
	}
}
