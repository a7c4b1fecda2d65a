package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 A ScriptDefaults object contains the default values for a
 ScriptOptions settings in an options file (.opt)
  @see ScriptOptions
 */
public class ScriptDefaults extends ScriptOptions implements Serializable {

	public ScriptDefaults() {
		super();
	}
}
