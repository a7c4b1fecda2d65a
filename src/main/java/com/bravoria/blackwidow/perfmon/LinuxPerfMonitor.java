/*
 * Reports Linux load figures by running external commands. initialize runs free once to read total
 * physical memory and swap, then starts a SampleThread that reads vmstat output line by line,
 * parses fixed field positions and hands them to setVmstatValues, which stores them in the save
 * fields. sample copies those saved values into the fields the getters return, so readings change
 * only when sample is called. Both methods lock the monitor, so each reading is a set taken from a
 * single vmstat line. initialize must run before destroy, because destroy uses the thread that
 * initialize creates.
 */
package com.bravoria.blackwidow.perfmon;

import java.io.InputStream;
import java.util.StringTokenizer;

public class LinuxPerfMonitor implements PerformanceMonitor
{
	long runQueue = 0;
	long pagesIn = 0;
	long pagesOut = 0;
	long[] diskXfers = new long[4];
	int userCPU = 0;
	int systemCPU = 0;
	int percentMemory = 0;
	int percentDisk = 0;
	long swapSpace = 0L;
	long swapSpaceUsed = 0L;
	long physicalMemoryFree = 0L;
	long physicalMemory = 0L;
	long totalMemory = 0;
	long totalDisk = 0;
	long diskSpaceUsed = 0;

	/**
	 * Written by the sampling thread and read by sample, both while holding the monitor's lock.
	 */
	long saveRunQueue = 0;
	long savePagesIn = 0;
	long savePagesOut = 0;
	long[] saveDiskXfers = new long[4];
	long savePhysicalMemoryFree= 0L;
	long saveSwapSpaceUsed = 0;
	int saveUserCPU = 0;
	int saveSystemCPU = 0;
	int saveDiskSpaceUsed = 0;

	SampleThread sampleThread;

	/**
	 * The thread checks its flag only after it reads another byte, so it stops with vmstat's next
	 * output.
	 */
	public void destroy()
	{
		sampleThread.cutItOut();
	}

	public long getDiskXfers(int which)
	{
		// Indexes 0 to 3 match the four slots of diskXfers; any other index gives 0 rather than an
		// exception.
		if (which > 3 || which < 0 ) {
			return 0L;
		} else {
			return diskXfers[which];
		}
	}

	public long getPagesIn()
	{
		return pagesIn;
	}

	public long getPagesOut()
	{
		return pagesOut;
	}

	public int getPercentDisk()
	{
		return percentDisk;
	}

	public int getPercentMemory()
	{
		return percentMemory;
	}

	public long getRunQueue()
	{
		return runQueue;
	}

	public int getSystemCPU()
	{
		return systemCPU;
	}

	public int getUserCPU()
	{
		return userCPU;
	}

	public void initialize() {

		Runtime runtime = Runtime.getRuntime();
		Process process;
		InputStream is;
		byte[] buffer;

		try {
			process = runtime.exec("free");
			is = process.getInputStream();
			process.waitFor();
			// Sizes the buffer to the bytes reported available once free has exited and reads only
			// that many.
			int length = is.available();
			buffer = new byte[length];
			is.read(buffer, 0, length);

		} catch (Exception ex1) {
			System.err.println(ex1);
			// On failure, returns before any memory figure is set and before the sampling thread
			// starts.
			return;
		}


		String result = new String(buffer);

		StringTokenizer tok = new StringTokenizer(result, "\n");

		// Get Physical Memory.
		if (tok.hasMoreTokens()) {
			tok.nextToken();
		}

		if (tok.hasMoreTokens()) {
			// Switching the delimiters to blanks makes this token the line's label, so the next
			// token is its first number, the total.
			tok.nextToken(" \t");
			String valueText = tok.nextToken();

			try {
				physicalMemory = (new Long(valueText)).longValue();
			} catch (NumberFormatException ne) {
				System.err.println("Bad number getting physical memory?");
				// Stands in for physical memory when the total field is not a number.
				physicalMemory = (long)64000;
			}
			tok.nextToken("\n");
		}

		// Get Swap Space.
		if (tok.hasMoreTokens()) {
			// Skips one line, and the line after it is read as swap the same way memory was.
			tok.nextToken();
		}

		if (tok.hasMoreTokens()) {
			tok.nextToken(" \t");
			String valueText = tok.nextToken();

			try {
				swapSpace = (new Long(valueText)).longValue();
			} catch (NumberFormatException ne) {
				System.err.println("Bad number getting swap space?");
				swapSpace = (long)64000;
			}
			tok.nextToken("\n");
		}

		System.out.println("Physical Memory = " + physicalMemory + "k");
		System.out.println("Swap Space = " + swapSpace + "k");

		totalMemory = physicalMemory + swapSpace;

		// Starts sampling only after both totals are known.
		sampleThread = new SampleThread(this);
		sampleThread.start();

	}

	public synchronized void sample()
	{
		runQueue = saveRunQueue;
		pagesIn = savePagesIn;
		pagesOut = savePagesOut;
		userCPU = saveUserCPU;
		systemCPU = saveSystemCPU;
		physicalMemoryFree = savePhysicalMemoryFree;
		// Used share of physical memory, in whole percent; for example 1000000 total and 250000
		// free gives 75. The zero test avoids dividing by zero when free could not be read.
		percentMemory = (physicalMemory == 0) ? 0 : (int)((physicalMemory-physicalMemoryFree) * 100 / physicalMemory);

	}

	private synchronized void setVmstatValues(long thisRunQueue,
				long thisPagesIn, long thisPagesOut,
				long thisPhysicalMemoryFree, long thisSwapSpaceUsed,
				int thisUserCPU, int thisSystemCPU)
	{
		saveRunQueue = thisRunQueue;
		savePagesIn = thisPagesIn;
		savePagesOut = thisPagesOut;
		savePhysicalMemoryFree = thisPhysicalMemoryFree;
		saveSwapSpaceUsed = thisSwapSpaceUsed;
		saveUserCPU = thisUserCPU;
		saveSystemCPU = thisSystemCPU;

	}

	private static class SampleThread extends Thread
	{
		private final LinuxPerfMonitor monitor;

		/**
		 * Volatile so that a cutItOut call from another thread is seen by the reading loop.
		 */
		volatile boolean go;

		SampleThread(LinuxPerfMonitor monitor) {
			this.monitor = monitor;
			go = true;
		}

		public void cutItOut()
		{
			go = false;
			return;
		}

		public void run()
		{
			InputStream is;
			long runQueue = 0;
			long pagesIn = 0;
			long pagesOut = 0;
			long physicalMemoryFree=0;
			long swapSpaceUsed=0;
			int userCPU=0;
			int systemCPU=0;


			// One output line is assembled here byte by byte; fifoIndex is the next write
			// position.
			int fifoLen = 512;
			int fifoIndex = 0;
			int cycleCount = 0;
			byte[] readBuff = new byte[1];
			byte[] fifoBuff = new byte[fifoLen];
			Runtime runtime = Runtime.getRuntime();
			Process p;

			try {
				p = runtime.exec("vmstat -n 5");

				is = p.getInputStream();

				Thread.currentThread().sleep(5000L);


				while (is.read(readBuff) > 0) {
					if (go == false) {
						p.destroy();
						is.close();
						return;
					}

					// At the start of each line, zeroes bytes up to the first zero so a shorter
					// line keeps no bytes from the previous one.
					if (fifoIndex == 0) {
						int i = 0;
						while ((i < fifoLen) && (fifoBuff[i] != 0)) {
							fifoBuff[i] = 0;
							i++;
						}
					}

					if (fifoIndex < fifoLen ) {
						fifoBuff[fifoIndex] = readBuff[0];
					}

					if (fifoBuff[fifoIndex] == '\n') {

						String tmpStr = new String(fifoBuff);
						StringTokenizer tok = new StringTokenizer(tmpStr, "\n");
						// Skip the first three lines of vmstat output.
						cycleCount++;
						// The first three lines are not parsed; only the line count advances.
						if (cycleCount <= 3) {
							fifoIndex = 0;
							continue;
						}

						// Splits the line on spaces; by position, field 1 is the run queue, 3 swap
						// used, 4 free memory, 7 and 8 pages in and out, and 13 and 14 user and
						// system CPU.
						tok = new StringTokenizer(tok.nextToken(), " ");
						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken(" ");
							try {
								// An unparseable field keeps the value taken from the previous
								// line, since the locals persist across lines.
								runQueue = (new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}

						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}

						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken();
							try {
								swapSpaceUsed = (new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}

						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken();
							try {
								physicalMemoryFree = (new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}

						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}

						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}

						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken();

							try {
								pagesIn = (new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}

						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken();
							try {
								pagesOut = (new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}


						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}
						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}
						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}
						if (tok.hasMoreTokens()) {
							tok.nextToken();
						}

						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken();
							try {
								userCPU = (int)(new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}

						if (tok.hasMoreTokens()) {
							String valueText = tok.nextToken();
							try {
								systemCPU = (int)(new Long(valueText)).longValue();
							} catch (NumberFormatException ne) {}
						}
						// Publishes the line's values as one set; sample picks them up on its next
						// call.
						monitor.setVmstatValues(runQueue,
							pagesIn, pagesOut, physicalMemoryFree,
							swapSpaceUsed, userCPU, systemCPU);
						fifoIndex = 0;
					} else {
						fifoIndex++;
					}


				}

			} catch (Exception e1) {
				// Any read or process error ends the thread; the last saved values stay in place.
				System.err.println(e1);
			}
		}
	}
}
