/*
 * Single SAX error handler that appends warnings and errors to logs/XMLParser.log under the
 * website root, each with entity ID, line, column and a stack trace. It is built lazily through
 * getInstance. Fatal errors are logged and then rethrown so parsing stops, while warnings and
 * recoverable errors are only logged.
 */
package com.bravoria.blackwidow.xml.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseErrorHandler extends DefaultHandler {

public static int WARNING = 0;
public static int ERROR = 1;
public static int FATAL = 2;

private static ParseErrorHandler instance;

private PrintStream out;
/**
 * This is the minimum level that gets logged. WARNING is the lowest of the three levels, so every
 * report is written.
 */
private int debug = WARNING;

private
ParseErrorHandler()
	throws FileNotFoundException {
	File logdir = new File(WebsiteFiles.getRoot(), "logs");
	File logfile = new File(logdir, "XMLParser.log");
	try {
		// Append mode keeps the log lines from earlier runs.
		out = new PrintStream(new FileOutputStream(logfile.getPath(), true));
	}
	catch(FileNotFoundException ex) {
		System.err.println("FileNotFound Exception creating XMLParser log.");
		// Rethrowing makes getInstance fail and leaves instance null, so a later call tries to
		// open the log again.
		throw ex;
	}
	out.println();
	out.println();
	out.println("Parse Error Handler created at: " + new Date());
}

public void
error(SAXParseException ex)
	throws SAXException {
	logErrorInfo(ex, ERROR);
}

public void
fatalError(SAXParseException ex)
	throws SAXException {
	logErrorInfo(ex, FATAL);
	throw ex;
}

public static synchronized ParseErrorHandler
getInstance()
	throws FileNotFoundException {
	// Synchronized so that concurrent first calls build only one handler and open the log file
	// once.
	if (instance == null) instance = new ParseErrorHandler();
	return instance;
}

private synchronized void
logErrorInfo(SAXParseException ex, int level) {
	if (level < debug) return;

	if (level == WARNING) {
		out.print("Warning. ");
		out.print("Entity ID: " + ex.getPublicId());
		out.print("; Line: " + ex.getLineNumber());
		out.println("; Col: " + ex.getColumnNumber());
	}

	if (level == ERROR) {
		out.print("Recoverable Error. ");
		out.print("Entity ID: " + ex.getPublicId());
		out.print("; Line: " + ex.getLineNumber());
		out.println("; Col: " + ex.getColumnNumber());
	}

	if (level == FATAL) {
		out.print("Fatal Error. ");
		out.print("Entity ID: " + ex.getPublicId());
		out.print("; Line: " + ex.getLineNumber());
		out.println("; Col: " + ex.getColumnNumber());
	}

	ex.printStackTrace(out);
}

public void
warning(SAXParseException ex)
	throws SAXException {
	logErrorInfo(ex, WARNING);
}
}
