/*
 * Pairs one data value with its time slice, the entry ResourceDatabase stores per resource.
 */
package com.bravoria.blackwidow.server;

public class ResData {

	public Long time;
	public Number value;

	public ResData(Long t, Number n)
	{
		time = t;
		value = n;
	}

    public Long getTime()
    {
        return time;
    }

    public Number getValue()
    {
        return value;
    }
}
