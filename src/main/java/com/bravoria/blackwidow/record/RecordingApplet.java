package com.bravoria.blackwidow.record;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.List;
import java.util.Vector;

/**
 * The applet of the record page. It opens a browser window on the recording tips, records
 * what the user does in it, shows the recorded actions, and sends them to the console when
 * the recording window is closed or the page is left.
 * <P>
 * Parameters: initial_url (the first page, relative to the console), filename (the script
 * the actions are stored in), user_agent, debug.
 */
public class RecordingApplet extends Applet implements BrowserListener
{
	private BrowserEventManager eventManager;
	private RecordingManager recordingManager;
	private String filename;
	private boolean started;
	private boolean recording;
	private Label status = new Label("", Label.LEFT);
	private List actionList = new List();

	public void init()
	{
		RecordingLog.getInstance().setDebugMode("true".equals(getParameter("debug")));
		filename = getParameter("filename");
		UIManager.getInstance().setBaseUrl(getCodeBase());
		UIManager.getInstance().setBrowserProperties(getParameter("user_agent"));

		setLayout(new BorderLayout());
		add(status, BorderLayout.NORTH);
		add(actionList, BorderLayout.CENTER);

		try
		{
			eventManager = new BrowserEventManager();
			recordingManager = new RecordingManager(eventManager, getCodeBase(), getParameter("initial_url"));
			eventManager.addBrowserListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status.setText("The recorder could not start: " + e);
		}
	}

	/**
	 * Opens the recording window, once.
	 */
	public void start()
	{
		synchronized (this)
		{
			if (recordingManager == null || started)
			{
				return;
			}
			started = true;
			recording = true;
		}
		try
		{
			status.setText("Recording " + filename + ": close the browser window to stop.");
			recordingManager.start(filename);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status.setText("The recording could not start: " + e);
		}
	}

	/**
	 * Leaving the page stops the recording.
	 */
	public void stop()
	{
		stopRecording();
	}

	public void destroy()
	{
		stopRecording();
		if (eventManager != null)
		{
			eventManager.removeBrowserListener(this);
		}
	}

	/**
	 * Shows the actions as they are recorded; the last window closed stops the recording.
	 */
	public void handleBrowserEvent(BrowserEvent event)
	{
		switch (event.getId())
		{
			case BrowserEvent.HANDLE_ACTION:
				showActions();
				break;

			case BrowserEvent.BROWSER_CLOSED:
				stopRecording();
				break;
		}
	}

	private void showActions()
	{
		Vector actions = recordingManager.getRecordedActions();
		actionList.removeAll();
		for (int i = 0; i < actions.size(); i++)
		{
			actionList.add(String.valueOf(actions.elementAt(i)).replace('\n', ' '));
		}
	}

	/**
	 * Sends the recorded actions to the console and closes the recording windows.
	 */
	private void stopRecording()
	{
		synchronized (this)
		{
			if (!recording)
			{
				return;
			}
			recording = false;
		}
		try
		{
			recordingManager.stop(true);
			showActions();
			status.setText("Recording stopped: " + actionList.getItemCount() + " actions saved in " + filename + ".");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status.setText("The script could not be saved: " + e);
		}
	}
}
