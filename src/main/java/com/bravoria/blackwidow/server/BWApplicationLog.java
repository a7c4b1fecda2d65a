/*
 * Writes timestamped messages and exception stack traces to one file through a single instance
 * created up front. init must run before any log call, which otherwise throws
 * IllegalStateException. Each log call rebuilds the shared static buffer while holding synchObj,
 * so concurrent callers neither mix their lines nor use the formatter at the same time.
 */
package com.bravoria.blackwidow.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

public class BWApplicationLog implements BWServerLog {

	private static BWApplicationLog log = new BWApplicationLog();

	private static PrintStream out = null;
	private static DateFormat formatter = DateFormat.getDateTimeInstance();
	private static StringBuffer buf = new StringBuffer(1024);
	private static Object synchObj = new Object();

	private BWApplicationLog() {
	}

	public static BWApplicationLog getInstance() {
		return log;
	}

	public void init(File logFile) {
		if (logFile == null) {
			throw new IllegalArgumentException(
				"file argument is null");
		}

		buf.append(" ");
		synchronized (synchObj) {
			// Only the first init opens a file; later calls keep the existing stream even when
			// given a different file, and the file is truncated rather than appended.
			if (out == null) {
				try {
					out = new PrintStream(new FileOutputStream(
						logFile.getAbsolutePath()));
				} catch (FileNotFoundException fnfx) {
					// A file that cannot be opened is reported as a bad argument.
					throw new IllegalArgumentException(fnfx.getMessage());
				}
			}
		}
	}

	public void logException(Exception x) {
		if (out == null) {
			throw new IllegalStateException("RWServerLog has not been initialized");
		}
		synchronized (synchObj) {
			// The buffer is cleared inside the lock because every call reuses the same static
			// instance.
			buf.delete(0, buf.length());
			buf.append("[");
			buf.append(formatter.format(new Date()));
			buf.append("] ");
			buf.append(">>>>>>> Begin Exception Stack Trace <<<<<<<");
			out.println(buf.toString());
			x.printStackTrace(out);
			out.println(">>>>>>> End Exception Stack Trace <<<<<<<");
			out.flush();
		}
	}

	public void logException(String msg, Exception x) {
		if (out == null) {
			throw new IllegalStateException("RWServerLog has not been initialized");
		}
		synchronized (synchObj) {
			buf.delete(0, buf.length());
			buf.append("[");
			buf.append(formatter.format(new Date()));
			buf.append("] ");
			buf.append(">>>>>>> Begin Exception Stack Trace (");
			buf.append(msg);
			buf.append(") <<<<<<<");
			out.println(buf.toString());
			x.printStackTrace(out);
			out.println(">>>>>>> End Exception Stack Trace <<<<<<<");
			out.flush();
		}
	}

	public void logMessage(String msg) {
		if (out == null) {
			throw new IllegalStateException("RWServerLog has not been initialized");
		}
		synchronized (synchObj) {
			// For logMessage("ready") the line is "[", the formatted current date and time, then
			// "] ready".
			buf.delete(0, buf.length());
			buf.append("[");
			buf.append(formatter.format(new Date()));
			buf.append("] ");
			buf.append(msg);
			out.println(buf.toString());
			out.flush();
		}
	}

}
