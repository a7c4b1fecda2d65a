/*
 * Holds the settings that drive a load test: how load starts and grows, when it stops, the service
 * level, and whether similar URLs are aggregated. Setters store values without checks, except that
 * setScaleIncrement and setScalePercent each zero the other, so after either call at most one
 * growth mode is nonzero. The ramp type uses the constants of ScheduleOptions, and toString
 * renders every setting except the URL flag on one slash-separated line.
 */
package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
  The TestOptions object contains information used by the BlackWidow to
 control the execution of a load test.
 */
public class TestOptions extends Options implements Serializable {

	long id = 0L;
	int scaleStart = 0;
	int scaleIncrement = 0;
	long scaleInterval = 0L;
	int scalePercent = 0;
	long stopTime = 0L;
	boolean stopOnServiceLevelViolation = false;
	long serviceLevel = 8000L;
	int rampType = ScheduleOptions.NO_SCALE;
	boolean aggregateSimilarURLs = false;

	public TestOptions() {
		super();
	}

	public boolean getAggregateSimilarURLs() {
		return aggregateSimilarURLs;
	}

	public int getRampType() {
		return rampType;
	}

	public int getScaleIncrement() {
		return scaleIncrement;
	}

	public long getScaleInterval() {
		return scaleInterval;
	}

	public int getScalePercent() {
		return scalePercent;
	}

	public int getScaleStart() {
		return scaleStart;
	}

	public long getServiceLevel() {
		return serviceLevel;
	}
	
	public boolean getStopOnServiceLevelViolation() {
		return stopOnServiceLevelViolation;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setAggregateSimilarURLs(boolean aggregate) {
		aggregateSimilarURLs = aggregate;
	}

	/**
	 * Any int is kept here; toString prints auto_scale only for ScheduleOptions.AUTO_SCALE and
	 * no_scale for every other value.
	 */
	public void setRampType(int type) {
		rampType = type;
	}

	/**
	 * Set the scale increment and reset the scale percent to zero
	 * because they are mutually exclusive.
	 */
	public void setScaleIncrement(int increment) {
		scaleIncrement = increment;
		// Example: setScalePercent(20) followed by setScaleIncrement(5) leaves inc=5 and pct=0.
		scalePercent = 0;
	}

	public void setScaleInterval(long scaleInterval) {
		this.scaleInterval = scaleInterval;
	}

	/*
	 * Set the scale percent and reset the scale increment to zero.
	 */
	public void setScalePercent(int percent) {
		scalePercent = percent;
		scaleIncrement = 0;
	}
	public void setScaleStart(int start) {
		scaleStart = start;
	}

	public void setServiceLevel(long level) {
		serviceLevel = level;
	}
	
	public void setStopOnServiceLevelViolation(boolean yesOrNo) {
		stopOnServiceLevelViolation = yesOrNo;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public String toString() {
		// A newly built object prints
		// start=0/inc=0/int=0/pct=0/stop=0/stopOnViolation=false/slevel=8000/ramp=no_scale.
		return new StringBuffer("start=").append(scaleStart).append(
		        "/inc=").append(scaleIncrement).append("/int=").append(
		        scaleInterval).append("/pct=").append(scalePercent)
		        .append("/stop=").append(stopTime).append("/stopOnViolation=").append(stopOnServiceLevelViolation)
		        .append("/slevel=").append(serviceLevel).append(
		                "/ramp=").append(
		                rampType == ScheduleOptions.AUTO_SCALE ? "auto_scale"
		                        : "no_scale").toString();
	}

}
