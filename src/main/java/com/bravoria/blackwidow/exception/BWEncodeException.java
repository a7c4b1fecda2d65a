/*
 * Checked exception thrown when a component image cannot be encoded.
 */
package com.bravoria.blackwidow.exception;

public class BWEncodeException extends Exception {

	public BWEncodeException() {
		super("Component image could not be encoded");
	}

	public BWEncodeException(String msg) {
		super(msg);
	}

}
