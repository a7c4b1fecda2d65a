/*
 * Receives a recording as a Java serialization stream in a POST body: first the script name, then
 * an Integer count, then that many TestScriptAction objects. Each action persists itself under the
 * script name, after which the script document is written and closed. Success or failure is
 * broadcast through RecorderEventManager as a RecorderEvent carrying the script name, and the
 * recorder log is closed only after a success.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.test.PersistenceFacade;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;

import ice.net.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet which accepts the recording data from the
 * Recorder applet.  Processes the actions and adds them to
 * the script.
 */
public class RecorderServer extends HttpServlet {

	private CookieManager cookieManager;
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		ObjectInputStream objectInputStream = null;
		// Starts as null so a failure event can still be fired when the stream breaks before the
		// name is read; listeners then receive a null filename.
		String scriptName = null;
		try {
			objectInputStream = openRecordingStream(request.getInputStream());
			scriptName = (String) objectInputStream.readObject();
			persistActions(objectInputStream, scriptName);
		} catch (Exception e) {
			// Fired before logging and rethrowing, so listeners waiting on this script learn of
			// the failure even though the request ends in a ServletException.
			fireCompletionEvent(false, scriptName);
			RecorderServerLog.getInstance().logException(e);
			throw new ServletException(e.getMessage());
		}
		fireCompletionEvent(true, scriptName);
		// Closing is harmless for later requests because RecorderServerLog reopens its file in
		// append mode on the next logged message.
		RecorderServerLog.getInstance().close();
		
	} // doPost

	/**
	 * Wraps the stream so only primitive types, or classes whose names start with "java." or
	 * "com.bravoria.blackwidow.", are resolved; any other class throws InvalidClassException,
	 * which doPost reports as a failed recording.
	 */
	private static ObjectInputStream openRecordingStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			protected Class resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException {
				Class type = super.resolveClass(desc);
				Class base = type;
				// Unwraps nested array types so, for example, String[][] is checked as
				// java.lang.String and int[] passes as primitive.
				while (base.isArray()) {
					base = base.getComponentType();
				}
				String name = base.getName();
				if (!base.isPrimitive()
					&& !name.startsWith("java.")
					&& !name.startsWith("com.bravoria.blackwidow.")) {
					throw new InvalidClassException(name, "unexpected class in recording data");
				}
				return type;
			}
		};
	}

	private void fireCompletionEvent(boolean ok, String filename) {
		RecorderEvent recorderEvent = new RecorderEvent(this, ok, filename);
		RecorderEventManager.getInstance().fireHandleRecordingCompleted(recorderEvent);
	}

	private File getCookieFilename(String scriptName) {
		scriptName = scriptName.substring(0, scriptName.lastIndexOf(".")); // $NON-NLS-1$
		String filename =
			new StringBuffer(String.valueOf(File.separator)).append(
				"xmldata").append( // $NON-NLS-1$
				File.separator).append("script").append( // $NON-NLS-1$
				File.separator).append(scriptName).append(
					".cookie").toString();
		return new File(WebsiteFiles.getRoot(), filename);
	} // getCookieFilename

	/**
	 * Called by the servlet container to indicate to a servlet that the servlet
	 * is being placed into service.
	 * 
	 * @param config
	 *            This object contains the servlet's configuration and
	 *            initialization parameters.
	 * @throws ServletException
	 *             Servlet-specific error occurred.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Forces debug mode on, so from here every RecorderServerLog message from this servlet and
		// RecorderEventManager reaches the log file and standard output; messages logged before
		// init are dropped.
		RecorderServerLog.getInstance().setDebugMode(true);
		RecorderServerLog.getInstance().logMessage("SERVLET INIT");
		cookieManager = new CookieManager();
	} // init

	/**
	 * Trusts the Integer count to say how many actions follow; a missing count or an object that
	 * is not a TestScriptAction throws, and doPost then fires a failure event.
	 */
	private void persistActions(ObjectInputStream ois, String scriptName) throws Exception {
		Integer numObjects = (Integer) ois.readObject();
		RecorderServerLog.getInstance().logMessage(new StringBuffer("# OF OBJECTS: ").append(numObjects).toString());
		try {
			for (int i = 0; i < numObjects.intValue(); i++) {
				TestScriptAction action = (TestScriptAction) ois.readObject();
				RecorderServerLog.getInstance().logMessage(new StringBuffer("ACTION: ").append(action).toString());
				action.persist(scriptName);
			}

			// Skipped if any action throws, while the finally block below still closes the script.
			PersistenceFacade.getInstance(scriptName).writeDocument();
		} finally {
			// a failed upload must not leave its script open for the next one
			PersistenceFacade.getInstance(scriptName).close();
		}
	}
	
	private void persistCookies(ObjectInputStream ois, String scriptName)
		throws IOException {
		cookieManager.readCookies(ois);
		File file = getCookieFilename(scriptName);
		RecorderServerLog.getInstance().logMessage(new StringBuffer("FILE: ").append(file).toString());
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		cookieManager.writeCookies(oos);
		oos.flush();
		oos.close();
	}
	
	
}
