package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 A TestDefaults object contains the default values for a
 TestOptions settings in an options file (.opt).
 */
public class TestDefaults extends TestOptions implements Serializable {
	
	public TestDefaults() {
		super();
		setScaleStart(0);
		setScaleIncrement(0);
		setAggregateSimilarURLs(false);
	}

}
