/*
 * Collects response times only; subclasses choose the chart data.
 */
package com.bravoria.blackwidow.result;

public abstract class ResponseDriller 
    extends BaseDriller 
{
  public boolean collectResources() {
    return false;
  }

  public boolean collectTimes() {
    return true;
  }
}
