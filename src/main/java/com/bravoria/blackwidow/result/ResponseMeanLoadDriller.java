/*
 * Plugs ResponseMeanLoadData into ResponseDriller as the graph data it creates.
 */
package com.bravoria.blackwidow.result;

final public class ResponseMeanLoadDriller extends ResponseDriller
{
    protected final GraphData newData()
    {
        return new ResponseMeanLoadData();
    }
}
