package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.TestScriptAction;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * The Recorder keeps the actions of the script being recorded and, when recording stops,
 * sends them to the RecorderServer servlet of the console they came from: the script's
 * file name, the number of actions, then each action, as serialized Java objects.
 */
public class Recorder
{
	private static final String RECORDER_SERVER = "/widow/RecorderServer";

	private URL serverUrl;
	private String scriptName;
	private Vector actions = new Vector();

	/**
	 * @param browserManager the manager of the recording windows
	 * @param targetUrl the console's URL
	 */
	public Recorder(BrowserManager browserManager, URL targetUrl) throws IOException
	{
		serverUrl = new URL(targetUrl, RECORDER_SERVER);
	}

	public Vector getActions()
	{
		return actions;
	}

	public void record(TestScriptAction action)
	{
		RecordingLog.getInstance().logMessage("Recorded: " + action);
		actions.addElement(action);
	}

	/**
	 * Starts a new script, stored under the given file name.
	 */
	public void startRecording(String scriptName)
	{
		this.scriptName = scriptName;
		actions.removeAllElements();
	}

	/**
	 * Sends the recorded actions to the RecorderServer.
	 *
	 * @param keepActionsInMem keep the actions after they are sent
	 */
	public void stopRecording(boolean keepActionsInMem) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)serverUrl.openConnection();
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");

		ObjectOutputStream out = null;
		int code;
		try
		{
			out = new ObjectOutputStream(connection.getOutputStream());
			out.writeObject(scriptName);
			out.writeObject(new Integer(actions.size()));
			for (int i = 0; i < actions.size(); i++)
			{
				out.writeObject(actions.elementAt(i));
			}
			out.close();
			out = null;

			code = connection.getResponseCode();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
			connection.disconnect();
		}
		RecordingLog.getInstance().logMessage("Sent " + actions.size() + " actions of " + scriptName + ": HTTP " + code);
		if (code != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("The recorder server answered HTTP " + code + " for " + scriptName);
		}

		if (!keepActionsInMem)
		{
			actions.removeAllElements();
		}
	}
}
