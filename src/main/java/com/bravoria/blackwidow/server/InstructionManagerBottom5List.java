/*
 * Parallel arrays of the five slowest pages and their average times, slowest first, built by
 * getFiveSlowestOfRun.
 */
package com.bravoria.blackwidow.server;

public class InstructionManagerBottom5List
{
	long[] times;
	String[] pages;

	public InstructionManagerBottom5List(long[] i, String[] s)
	{
		times = i; pages = s;
	}

	public String[] getPages()
	{
		return pages;
	}

	public long[] getTimes()
	{
		return times;
	}
}
