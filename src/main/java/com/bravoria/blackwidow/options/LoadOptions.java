package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 The LoadOptions object contains information used by the Load Assistant
 controller.
 */
public class LoadOptions extends Options implements Serializable {

   boolean aggregateSimilarURLs = true;

   public LoadOptions() {
      super();
   }
   
	public boolean getAggregateSimilarURLs() {
		return aggregateSimilarURLs;
	}
   
   public void setAggregateSimilarURLs(boolean val) {
   	aggregateSimilarURLs = val;
   }
}
