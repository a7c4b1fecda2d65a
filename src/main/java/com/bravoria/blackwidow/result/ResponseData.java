/*
 * Base for response-time charts; resource-list aggregation does nothing here.
 */
package com.bravoria.blackwidow.result;

public abstract class ResponseData extends GraphData {
  void aggregate(ResourceResultList arl, DrillingCriteria crit) {
  }
}
