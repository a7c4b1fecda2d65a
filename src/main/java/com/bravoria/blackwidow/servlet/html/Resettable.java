package com.bravoria.blackwidow.servlet.html;

public interface Resettable
{
	/**
	 * Reset the object to its initial default state
	 */
	public abstract void reset();
}
