package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.exception.BWEncodeException;

import java.awt.Component;
import java.io.File;
import java.io.OutputStream;

/**
 * Writes a representation of a java.awt.Component to a byte stream in a certain format
 */
public interface BWEncoder {

	/**
	 * Encodes the chart to a byte stream identified by the OutputStream.
	 * Because the byte stream is provided by the caller rather than the
	 * encode method, the caller is responsible for closing the stream.
	 */
	public void encode(Component component, OutputStream out) throws BWEncodeException;

	/**
	 * Encodes the chart to the given file.
	 */
	public void encode(Component component, File file) throws BWEncodeException;
}
