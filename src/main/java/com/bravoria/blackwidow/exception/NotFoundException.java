/*
 * Serializable checked exception for a search subject that was not found, with a default or custom
 * message.
 */
package com.bravoria.blackwidow.exception;

import java.io.Serializable;

public class NotFoundException extends java.lang.Exception implements Serializable {

	public NotFoundException() {
		super("Search subject not found");
	}

	public NotFoundException(String message) {
		super(message);
	}

}
