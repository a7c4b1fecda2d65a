/*
 * Collection of Result objects that can be looked up by key, added to, merged with another list,
 * reset and iterated.
 */
package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.exception.NotFoundException;

import java.util.Iterator;

public interface ResultList
{
    Result getResult(Object p0) throws NotFoundException;
    
    void add(Object p0, boolean p1, long p2);
    
    void aggregate(ResultList p0);
    
    void reset();
    
    Iterator getObjects();
}
