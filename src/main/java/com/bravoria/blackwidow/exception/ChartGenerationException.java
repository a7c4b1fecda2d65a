/*
 * Checked exception signalling that a chart could not be generated.
 */
package com.bravoria.blackwidow.exception;

public class ChartGenerationException extends Exception {

	public ChartGenerationException() {
		super("Chart could not be generated");
	}

	public ChartGenerationException(String msg) {
		super(msg);
	}

}
