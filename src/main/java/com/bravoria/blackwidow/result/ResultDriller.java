/*
 * Contract for building GraphData from a DrillingCriteria selection.
 */
package com.bravoria.blackwidow.result;

public interface ResultDriller 
{
    public abstract GraphData getGraphData(com.bravoria.blackwidow.result.DrillingCriteria criteria);
}
