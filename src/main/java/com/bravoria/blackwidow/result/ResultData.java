/*
 * Contract for anything that exposes a single double through getValue.
 */
package com.bravoria.blackwidow.result;

public interface ResultData 
{
    double getValue();
}
