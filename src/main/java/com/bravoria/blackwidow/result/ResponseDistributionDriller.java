package com.bravoria.blackwidow.result;

/**
 * Collect response measurements.
 * 
 * <br>
 * Creates the response distribution data.
 */
public final class ResponseDistributionDriller extends ResponseDriller 
{
  protected final GraphData newData() {
    return new ResponseDistributionData();
  }
}
