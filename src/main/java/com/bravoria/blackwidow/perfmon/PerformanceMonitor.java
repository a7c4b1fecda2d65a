package com.bravoria.blackwidow.perfmon;

public interface PerformanceMonitor
{
	public void destroy();
	
	// return no of xfers per second since last call
	public long getDiskXfers(int which);
	
	// return no of pages swapped in per second since last call
	public long getPagesIn();
	
	// return no of pages swapped out per second since last call
	public long getPagesOut();
	
	// return percent utilization since last call
	public int getPercentDisk();
	
	// return percent memory utilization since last call
	public int getPercentMemory();
	
	// return no tasks waiting to execute
	public long getRunQueue();
	
	// return percent time spent system cpu since last call
	public int getSystemCPU();
	
	// return percent time spent user cpu since last call
	public int getUserCPU();
	
	// Initial call to allow monitor do to any preparation.
	public void initialize();
	
	// Take a fresh set of readings.
	public void sample(); 
	
}
