/*
 * Plugs ResponseMeanPageData into ResponseDriller as the graph data it creates.
 */
package com.bravoria.blackwidow.result;

final public class ResponseMeanPageDriller extends ResponseDriller
{
    protected final GraphData newData()
    {
        return new ResponseMeanPageData();
    }
}
