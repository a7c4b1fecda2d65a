package com.bravoria.blackwidow.options;

/**
 A LoadDefaults object contains the default values for an
 LoadOptions settings in an options file (.opt)
 */
public class LoadDefaults extends LoadOptions {

   public LoadDefaults() {
      super();
      setAggregateSimilarURLs(true);
   }

}
