package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 The ScheduleOptions object contains information used by the BlackWidow
 Qualification Queries and during running of an interactive load. The Schedule
 Options are set from the playback and load dialogs.
 */
public class ScheduleOptions extends Options implements Serializable, Cloneable {

	public static final int AUTO_SCALE = 1;
	public static final int NO_SCALE = 2;
	 
	int iterations = 1;
	int rampType = NO_SCALE;
	int scaleStart = 0;
	int scaleIncrement = 0;
	int loadTestPct = 0;

	public ScheduleOptions() {
		super();
	}
	
	public ScheduleOptions(
		long timestamp,
		String thisName,
		String thisHost,
		int thisIterations,
		int rampType,
		int start,
		int increment,
		int percentage) {
		super();
		setId(timestamp);
		setName(thisName);
		setHost(thisHost);
		setIterations(thisIterations);
		setRampType(rampType);
		setScaleStart(start);
		setScaleIncrement(increment);
		setLoadTestPct(percentage);
	}
	
   public Object clone(){
   	return super.clone();
   }

	public int getIterations() {
		return iterations;
	}

	public int getLoadTestPct() {
		return loadTestPct;
	}

	public int getRampType(){
		return rampType;
	}

	public int getScaleIncrement() {
		return scaleIncrement;
	}

	public int getScaleStart() {
		return scaleStart;
	}

	/**
	 * Set the number of iterations. Anything less than zero is set to 0
	 */
	public void setIterations(int iterations) {
	   if (iterations > 0) {
		this.iterations = iterations;
	   } else {
		this.iterations = 0;
	   }
	}
	
	public void setLoadTestPct(int loadTestPct) {
		this.loadTestPct = loadTestPct;
	}

	/*
	 * Expect AUTO_SCALE or NO_SCALE
	 */
	public void setRampType(int type) {
		if(type == AUTO_SCALE) {
			rampType = AUTO_SCALE;
		} else if (type == NO_SCALE) {
			rampType = NO_SCALE;
		} else {
			rampType = NO_SCALE;
		}
	}

	/**
	 * Set the scale Increment. Anything less than 1 is considered 1.
	 */
	public void setScaleIncrement(int scaleIncrement) {
	   if (scaleIncrement > 0) {
		this.scaleIncrement = scaleIncrement;
	   } else {
		this.scaleIncrement = 1;
	   }
	}

	/**
	 * Set the scale start. Anything less than 0 is set to 0
	 */
	public void setScaleStart(int scaleStart) {
		if (scaleStart > 0) {
			this.scaleStart = scaleStart;
		} else {
			this.scaleStart = 0;
		}
	}

	public String toString() {
		return new String(
			new StringBuffer("ScheduleOptions--name(")
				.append(name)
				.append("):host(")
				.append(host)
				.append("):iterations(")
				.append(iterations)
				.append("):rampType(")
				.append(rampType)
				.append("):scaleStart(")
				.append(scaleStart)
				.append("):scaleIncrement(")
				.append(scaleIncrement)
				.append(")")
				.toString());
	}
}
