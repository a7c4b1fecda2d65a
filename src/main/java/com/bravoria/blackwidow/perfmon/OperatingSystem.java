/*
 * Integer codes for the supported operating systems, one per platform.
 */
package com.bravoria.blackwidow.perfmon;

public class OperatingSystem
{
	public static final int LINUX = 1; 
	public static final int HPUX = 2; 
	public static final int AIX = 3; 
	public static final int NT = 4; 
	public static final int SOLARIS = 5; 
}
