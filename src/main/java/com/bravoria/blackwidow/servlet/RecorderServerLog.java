package com.bravoria.blackwidow.servlet;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class RecorderServerLog {
	private static RecorderServerLog recorderServerLog;
	private PrintWriter out;
	private boolean debug = false;
	
	public void close() {
		out.close();
		out = null;
	}

	public static RecorderServerLog getInstance() {
		if (recorderServerLog == null) {
			recorderServerLog = new RecorderServerLog();
		}
		return recorderServerLog;
	}

	private PrintWriter getPrintWriter() {
		if (out == null) {
			try {
				out = new PrintWriter(new FileWriter("c:\\RecorderServerLog.txt"), true);
			} catch (IOException e) {
			}
		}
		return out;
	}
	public void logException(Exception e) {
		if (debug) {
		e.printStackTrace(getPrintWriter());
		e.printStackTrace();
		}
	}
	public void logMessage(String s) {
		if (debug) {
		getPrintWriter().println(s);
		System.out.println(s);
		}
	}
	public void setDebugMode(boolean flag) {
		debug = flag;
	}
}
