package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.server.BWServerLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletContext;

/**
 * Simple implementation of {@link BWServerLog}.
 */
public class BWServletLog implements BWServerLog {
	
	private ServletContext context;
	private ByteArrayOutputStream bStream = new ByteArrayOutputStream(256);
	private PrintWriter pWriter = new PrintWriter(bStream);
	private static Object syncObj = new Object();
	
	/**
	 * Constructor
	 * @param context Servlet context
	 */
	public BWServletLog(ServletContext context) {
		this.context = context;
	}
	
	/**
	 * Logs exception.
	 * @param exception Exception that occured.
	 */
	public void logException(Exception exception) {
		exception.printStackTrace(System.err);
		synchronized (syncObj) {
			bStream.reset();
			exception.printStackTrace(pWriter);
			pWriter.flush();
			context.log(bStream.toString());
		}
	}
	
	/**
	 * Logs exception with specified message.
	 * @see com.bravoria.blackwidow.server.BWServerLog#logException(String, Exception)
	 */
	public void logException(String msg, Exception exception) {
		synchronized (syncObj) {
			bStream.reset();
			pWriter.println(msg);
	       	exception.printStackTrace(pWriter);
	       	pWriter.flush();
	        context.log(bStream.toString());
		}			
	}
	
	/**
	 * Logs message.
	 * @see com.bravoria.blackwidow.server.BWServerLog#logMessage(String)
	 */
	public void logMessage(String message) {
		context.log(message);
	}
}
