package com.bravoria.blackwidow.servlet;

import java.util.EventObject;

/**
 * The event fired by the RecorderServer when the upload of a recorded
 * script has completed. Carries whether the script was stored and the
 * name of the script file.
 */
public class RecorderEvent extends EventObject
{
	private boolean ok;
	private String filename;

	public RecorderEvent(Object source, boolean ok, String filename)
	{
		super(source);
		this.ok = ok;
		this.filename = filename;
	}

	public String getFilename()
	{
		return filename;
	}

	public boolean isOk()
	{
		return ok;
	}
}
