package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 An ScheduleDefaults object contains the default values for a
 ScheduleOptions settings in an options file (.opt)
  @see ScheduleOptions
 */
public class ScheduleDefaults extends ScheduleOptions implements Serializable {

	public ScheduleDefaults() {
		super();
		setName(new String());
		setHost(new String("localhost"));
		setIterations(0);
		setRampType(ScheduleOptions.AUTO_SCALE);
		setScaleStart(10);
		setScaleIncrement(10);
		setLoadTestPct(100);
	}
}
