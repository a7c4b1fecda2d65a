/*
 * Keeps results in a HashMap keyed by whatever objects subclasses choose; subclasses supply add,
 * aggregate and lookup, while this base class exposes the map, iterates its keys and resets every
 * stored result.
 */
package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.exception.NotFoundException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AbstractResultList implements ResultList, Serializable
{
    // map container for the results
    HashMap     resultMap = null;

    public AbstractResultList()
    {
        createMaps();
    }

    abstract public void add(Object id, boolean failed, long time);

    abstract public void aggregate(ResultList result);

    private synchronized void createMaps()
    {
        resultMap = new HashMap(10);    // initial capacity of 10
    }
    public HashMap getMap()
    {
        return this.resultMap;
    }
    public Iterator getObjects()
    {
        return this.resultMap.keySet().iterator();
    }

    abstract public Result getResult(Object o) throws NotFoundException;

    public void reset()
    {
        // Each value must implement Result or the cast throws; keys and map size stay unchanged.
        Collection rcv = this.resultMap.values();
        Iterator rci = rcv.iterator();
        while(rci.hasNext())
        {
            Result r = (Result) rci.next();
            r.reset();
        }
    }
}
