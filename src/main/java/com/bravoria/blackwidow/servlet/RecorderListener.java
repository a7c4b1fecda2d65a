package com.bravoria.blackwidow.servlet;

import java.util.EventListener;

public interface RecorderListener extends EventListener {

	/**
	 * Return the filename that this listener is waiting on for recording completion.
	 * 
	 * @return the filename that this listener is waiting on for recording
	 *         completion.
	 */
	public String getFilename();

	/**
	 * Method to handle recording completion.
	 * 
	 * @param re
	 *            the <code>RecorderEvent</code> object that gets fired by
	 *            the RecorderEventManager object.
	 */
	public void handleRecordingCompleted(RecorderEvent re);

}
