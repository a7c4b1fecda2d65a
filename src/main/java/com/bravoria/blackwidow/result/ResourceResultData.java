/*
 * Holds one resource sample as a float and returns it widened to a double.
 */
package com.bravoria.blackwidow.result;

import java.io.Serializable;

public class ResourceResultData 
    implements ResultData, Serializable {

  float currentValue = 0;

  public ResourceResultData(float v) {
    currentValue = v;
  }

  public double getValue() {
    return currentValue;
  }
}
