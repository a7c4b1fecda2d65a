/*
 * Parallel arrays of the five pages with most failures and their counts, highest first.
 */
package com.bravoria.blackwidow.server;

public class InstructionManagerTopErrorsList
{
	long[] errors;
	String[] pages;

	public InstructionManagerTopErrorsList(long[] errors, String[] pages)
	{
		this.errors = errors;
		this.pages = pages;
	}

	public long[] getErrors()
	{
		return errors;
	}

	public String[] getPages()
	{
		return pages;
	}
}
