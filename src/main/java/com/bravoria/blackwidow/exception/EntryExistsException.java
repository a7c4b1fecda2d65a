package com.bravoria.blackwidow.exception;

import java.io.Serializable;

/**
 * Exception to be thrown when an entry already exists with the requested key.
 *
 * @see java.lang.Exception
 **/
public class EntryExistsException extends java.lang.Exception implements Serializable {
	public EntryExistsException () {
		super("Entry already exists");
	}

	public EntryExistsException(String message) {
		super(message);
	}
}
