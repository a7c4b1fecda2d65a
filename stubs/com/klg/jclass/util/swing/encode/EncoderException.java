// Stand-in for the com.klg.jclass chart API: the checked error of the component encoder.
package com.klg.jclass.util.swing.encode;

public class EncoderException extends Exception {

	public EncoderException(String message) {
		super(message);
	}
}
