/*
 * Contract for a named result carrying a user load, an SLR value, iteration counts and statistics
 * such as average, standard deviation and sum of squares.
 */
package com.bravoria.blackwidow.result;

public interface Result
{
    void reset();

    void setName(String p0);

    void setUserLoad(long p0);

    void setSLR(long p0);

    String getName();

    long getIterations();

    long getUserLoad();

    long getSLR();

    long getIter();

    double getAverage();

    double getStdDev();

    double getSnapshot();

    double getSumOfXSquares();

    double getBigSigma();
}
