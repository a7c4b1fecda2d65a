/*
 * Lazily created singleton that keeps a list of recording listeners and notifies each of them when
 * RecorderServer finishes handling an upload. Adding, removing and firing are all synchronized on
 * the instance, so they never run at the same time, and each of them traces its work through
 * RecorderServerLog.
 */
package com.bravoria.blackwidow.servlet;

import java.util.ArrayList;
import java.util.Iterator;

public class  RecorderEventManager {

	private static RecorderEventManager recorderEventManager;
	private ArrayList listeners = new ArrayList();
	
	private RecorderEventManager() {
		super();
	}
	
	public synchronized void addRecorderListener(
		RecorderListener recorderListener) {
		RecorderServerLog.getInstance().logMessage(new StringBuffer("ADD: ").append(recorderListener).append(" ").append(recorderListener.getFilename()).toString());
		listeners.add(recorderListener);
	}

	/**
	 * Every listener receives the same event whatever its filename; the filenames are only logged,
	 * so deciding whether the event concerns it is left to each listener.
	 */
	public synchronized void fireHandleRecordingCompleted(RecorderEvent e) {
		Iterator it = listeners.iterator();
		RecorderServerLog.getInstance().logMessage(new StringBuffer("#LISTENERS: ").append(listeners.size()).toString());
		while (it.hasNext()) {
			RecorderListener listener = (RecorderListener) it.next();
			RecorderServerLog.getInstance().logMessage(new StringBuffer("LF: ").append(listener.getFilename()).append(" EFN: ").append(e.getFilename()).append(" LISTENER: ").append(listener).toString());
				listener.handleRecordingCompleted(e);
		}
	}
	public static synchronized RecorderEventManager getInstance() {
		if (recorderEventManager == null) {
			recorderEventManager = new RecorderEventManager();
		}
		return recorderEventManager;
	}

	/**
	 * Matches by identity rather than equals and keeps iterating after a hit, so a listener added
	 * twice is removed entirely by one call.
	 */
	public synchronized void removeRecorderListener(
		RecorderListener recorderListener) {
		RecorderServerLog.getInstance().logMessage(new StringBuffer("REMOVE: ").append(recorderListener).append(" ").append(recorderListener.getFilename()).toString());
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			RecorderListener listener = (RecorderListener) it.next();
			if (listener == recorderListener) {
				it.remove();
			}
		}
	}
}
