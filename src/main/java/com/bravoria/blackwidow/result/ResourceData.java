/*
 * Base for resource charts; instruction-list aggregation does nothing here.
 */
package com.bravoria.blackwidow.result;

public abstract class ResourceData extends GraphData {
  void aggregate(InstructionResultList arl, DrillingCriteria crit) {
  }
}
