package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 The ScriptOptions object contains information used by the BlackWidow to
 save scripts.
 */
public class ScriptOptions extends Options implements Serializable, Cloneable {

	public ScriptOptions() {
		super();
	}

   public Object clone(){
      return new ScriptOptions();
   }
}
