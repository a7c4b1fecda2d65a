package com.bravoria.blackwidow.server;

/**
 * A simple logging interface used by the application server and applications
 * running on the Rational SiteLoad server.  It is intended to provide a 
 * consistent interface for exception reporting.
 */
public interface BWServerLog {

	void logMessage(String msg);
	void logException(Exception x);
	void logException(String msg, Exception x);

}
