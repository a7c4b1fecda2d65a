/*
 * Driller that collects resource measurements but no response times, and charts them with
 * ResourceLoadData.
 */
package com.bravoria.blackwidow.result;

public class ResourceDriller extends BaseDriller {
  public ResourceDriller() {
  }

  protected boolean collectResources() {
    return true;
  }

  protected boolean collectTimes() {
    return false;
  }

  protected GraphData newData() {
    return new ResourceLoadData();
  }
}
