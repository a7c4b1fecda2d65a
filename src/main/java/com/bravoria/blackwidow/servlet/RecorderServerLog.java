/*
 * Lazily created singleton that, only in debug mode, echoes messages and stack traces to the
 * console and appends them to logs/RecorderServerLog.txt under the website root. The auto-flushing
 * writer opens on first use and, after close(), reopens on the next logged call.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.xml.parser.WebsiteFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class RecorderServerLog {
	private static RecorderServerLog recorderServerLog;
	private PrintWriter out;
	/**
	 * Off until setDebugMode(true); while off, both log methods do nothing and the file is never
	 * opened.
	 */
	private boolean debug = false;
	
	public synchronized void close() {
		if (out != null) {
			out.close();
			out = null;
		}
	}

	public static synchronized RecorderServerLog getInstance() {
		if (recorderServerLog == null) {
			recorderServerLog = new RecorderServerLog();
		}
		return recorderServerLog;
	}

	private synchronized PrintWriter getPrintWriter() {
		if (out == null) {
			try {
				File file = new File(WebsiteFiles.getRoot(), "logs" + File.separator + "RecorderServerLog.txt");
				file.getParentFile().mkdirs();
				out = new PrintWriter(new FileWriter(file, true), true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out;
	}
	public void logException(Exception e) {
		if (debug) {
		PrintWriter pw = getPrintWriter();
		if (pw != null) {
			e.printStackTrace(pw);
		}
		e.printStackTrace();
		}
	}
	public void logMessage(String s) {
		if (debug) {
		PrintWriter pw = getPrintWriter();
		if (pw != null) {
			pw.println(s);
		}
		System.out.println(s);
		}
	}
	public void setDebugMode(boolean flag) {
		debug = flag;
	}
}
