package com.bravoria.blackwidow.record;

/**
 * The log of the recorder: what the recording manager and the link, form and change
 * handlers see while a script is recorded. Messages go to the console in debug mode.
 */
public class RecordingLog
{
	private static RecordingLog recordingLog;
	private boolean debug = false;

	private RecordingLog()
	{
		super();
	}

	public static synchronized RecordingLog getInstance()
	{
		if (recordingLog == null)
		{
			recordingLog = new RecordingLog();
		}
		return recordingLog;
	}

	public void logMessage(String s)
	{
		if (debug)
		{
			System.out.println(s);
		}
	}

	public void setDebugMode(boolean flag)
	{
		debug = flag;
	}
}
