/*
 * Accumulates numeric samples for one named or numbered item: update feeds each sample into a
 * running count, sum and sum of squares (for average and standard deviation), a 12-slot circular
 * buffer of recent values (for the moving average) and seven histogram buckets bounded by
 * fractions of slr. Failures are counted per type alongside a running total. aggregate merges
 * another result's figures into this one, and toString writes the state as one comma-separated
 * row.
 */
package com.bravoria.blackwidow.result;

import java.io.Serializable;

public abstract class AbstractResult implements Result, Serializable
{
    // instance data
    long id = 0;
    String name = null;
    long iter = 0;             // # of times instruction executed
    /**
     * Index 0 holds the total; indexes 1 to 3 hold counts per failure type.
     */
    long[] failures = new long[4];
    double bigSigma = 0;
    double sumOfXSquares = 0;
    double lastValue = 0;
    long slr = 8000;
    long userLoad = 0;

    long[] slrBuckets = {};
    double[] movingAverageBuckets = {};
    long[] slrThresholds = {};


    long lowerBound = Long.MAX_VALUE;
    long upperBound = Long.MIN_VALUE;


    /**
     * Leaves id at 0; thresholds follow the default slr of 8000, giving 1600, 3200, 4800, 6400,
     * 8000 and 9600.
     */
    public AbstractResult(String name)
    {
        setName(name);
        slrBuckets = new long[7];
        movingAverageBuckets = new double[12];

        // set the initial buckets
        slrThresholds = new long[] {
            slr/5,      // 20%
            2*slr/5,    // 40%
            3*slr/5,    // 60%
            4*slr/5,    // 80%
            slr,        // 100%
            6*slr/5     // 120%
        };
    }

    /**
     * Leaves name null; otherwise sets up the same seven buckets, twelve slots and default
     * thresholds as the name constructor.
     */
    public AbstractResult(long id)
    {
        this.id = id;
        this.slrBuckets = new long[7];
        this.movingAverageBuckets = new double[12];

        // set the initial buckets
        this.slrThresholds = new long[] {
            this.slr/5,        // 20%
            2 * this.slr/5,    // 40%
            3 * this.slr/5,    // 60%
            4 * this.slr/5,    // 80%
            this.slr,          // 100%
            6 * this.slr/5     // 120%
        };
    }

    /**
     * Sums and iteration counts add, and slr bucket counts add slot by slot, but each
     * moving-average slot becomes the mean of the two, so 4 here and 8 there give 6. The other
     * result's arrays must be at least as long as this one's.
     */
    public void aggregate(AbstractResult ac)
    {
        setBigSigma(getBigSigma() + ac.getBigSigma()); 
        setSumOfXSquares(getSumOfXSquares()+ac.getSumOfXSquares());
        setIter(getIter()+ac.getIter());
        double instBucket[] = ac.getBuckets();
        for (int i=0; i<this.movingAverageBuckets.length; i++) 
             this.movingAverageBuckets[i] = (instBucket[i] + 
                 this.movingAverageBuckets[i])/2;
        for (int i=0; i<this.slrBuckets.length; i++)
            this.slrBuckets[i] = (this.slrBuckets[i] +
                 ac.getSlrBuckets()[i] );
    }

    /**
     * @param sample              the sample to place in a bucket
     */
    public void bucketize(long sample) {

        // Each bucket takes samples below its threshold and at or above the previous one: with slr
        // 8000 a sample of 5000 fails the first three tests and lands in bucket 3, and exactly
        // 9600 lands in bucket 6.
        if (sample < slrThresholds[0]) {
            slrBuckets[0]++;
        } else if (sample < slrThresholds[1]) {
            slrBuckets[1]++;
        } else if (sample < slrThresholds[2]) {
            slrBuckets[2]++;
        } else if (sample < slrThresholds[3]) {
            slrBuckets[3]++;
        } else if (sample < slrThresholds[4]) {
            slrBuckets[4]++;
        } else if (sample < slrThresholds[5]) {
            slrBuckets[5]++;
        } else {
            slrBuckets[6]++;
        }
    }

    public void fillBuckets(double buckets[])
    {
        for (int i=0; i<12; i++)
             movingAverageBuckets[i]=buckets[i];
    }

    public double getAverage()
    {
        // With no samples iter is 0 and the double division gives NaN rather than an exception.
        return bigSigma / iter;
    }
    public double getBigSigma()
    {
        return (this.bigSigma); 
    }
    public double[] getBuckets()
    {
        return (this.movingAverageBuckets);
    }
    public static String getCSVHeadings()
    {
        return new String("\"Timestamp\", \"Name\", \"InstructionID\", " +
            "\"Iterations\", \"Average\", \"StdDev\", \"Requirement\", " +
            "\"UserLoad\"");
    }
    public long getFailures(int failureType)
    {
        if (failureType >= 0 && failureType <= 3)
            return (this.failures[failureType]); 
        else 
            return (0);
    }
    public long getId()
    {
        return id;
    }
    public long getIter()
    {
        return this.iter;
    }
    public long getIterations()
    {
        return this.iter;
    }
    public double getMovingAverage()
    {
        double sum = 0;
        // Before 12 samples only the first iter slots are filled, so both the sum and the divisor
        // stop at iter; from then on all 12 slots count. With iter 0 the result is NaN.
        for (int i=0; i<12 && i<this.iter; i++) 
             sum+=movingAverageBuckets[i];
        return sum/((this.iter > 12) ? 12:this.iter); 
    }
    public String getName()
    {
        return name;
    }
    public long getSLR()
    {
        return slr;
    }
    public long[] getSlrBuckets( )
    {
        return slrBuckets;
    }
    public double getSnapshot()
    {
        return this.lastValue;
    }
    public double getStdDev()
    {
        double average, stddev;

        average = getAverage();
        // Applies the n/(n-1) correction for a sample deviation: samples 2 and 4 give mean 3, 20/2
        // - 9 = 1, times 2/1, so sqrt(2) ≈ 1.414. A single sample yields 0 through the zero
        // factor.
        if (this.iter == 1) 
            stddev = 0;
        else 
            stddev=((double) this.iter / (this.iter - 1));

        return ( Math.sqrt ((this.sumOfXSquares / this.iter - average * average)
                                                * stddev) );

    }
    public double getSumOfXSquares()
    {
        return this.sumOfXSquares;
    }
    public long getUserLoad()
    {
        return userLoad;
    }
    public void logFailure(int failureType)
    {
        // Type 0 is the total and cannot be logged directly; out-of-range types are ignored.
        if (failureType >= 1 && failureType <= 3)
        {
            this.failures[failureType]++;
            this.failures[0]++;
        }
    }
    public void reset()
    {
        // Keeps id, name, slr, its thresholds and userLoad; only counters and bucket contents
        // return to zero.
        setIter(0);
        setBigSigma(0);
        setSumOfXSquares(0);
        setSnapshot(0);
        for (int i=0; i< slrBuckets.length; i++)
            this.slrBuckets[i] = 0;
        for (int i=0; i< movingAverageBuckets.length; i++)
            this.movingAverageBuckets[i] = 0;
        for (int i=0; i< failures.length; i++)
            this.failures[i] = 0;
    }
    private void save(double sample) {
        // The slot is chosen before iter grows, so the 13th sample (iter 12) overwrites slot 0,
        // the oldest value.
        movingAverageBuckets[(int)(iter%12)] = sample;
        iter++;
        bigSigma += sample;
        sumOfXSquares+=sample*sample;
    }

    public void setBigSigma(double newSigma)
    {
        this.bigSigma = newSigma;
    }
    public void setFailures(int failureType, int number)
    {
        if (failureType >= 1 && failureType <= 3)
        {
            this.failures[failureType] = number;
            // The total is recomputed from the three types rather than adjusted, so it stays their
            // sum after any overwrite.
            this.failures[0] = (this.failures[1] +
                                 this.failures[2] +
                                 this.failures[3]) ;
        }
    }

    public void setId(long instructionId)
    {
        this.id = instructionId;
    }
    public void setIter(long newIter)
    {
        this.iter = newIter;
    }
    public void setName(String newName)
    {
        this.name = (newName == null) ? newName : newName.trim();
    }
    public void setSLR(long newSLR)
    {
        // Non-positive values are ignored. Thresholds use integer division, so slr 7 gives 1, 2,
        // 4, 5, 7 and 8; counts already in slrBuckets are not moved.
        if (newSLR <= 0) return;
        this.slr = newSLR;
        this.slrThresholds[0] = this.slr/5;         // 20%
        this.slrThresholds[1] = (2*this.slr/5);     // 40%
        this.slrThresholds[2] = (3*this.slr/5);     // 60%
        this.slrThresholds[3] = (4*this.slr/5);     // 80%
        this.slrThresholds[4] = this.slr;           // 100%
        this.slrThresholds[5] = (6*this.slr/5);     // 120%
    }
    public void setSlrBuckets(long[] newSlrBuckets)
    {
        this.slrBuckets = newSlrBuckets;
    }
    public void setSnapshot(double sample)
    {
        this.lastValue = sample;
    }
    public void setSumOfXSquares(double newSigma)
    {
        this.sumOfXSquares = newSigma;
    }
    public void setUserLoad(long newUserLoad)
    {
        this.userLoad = newUserLoad;
    }
    public String toString()
    {
        String s = new String();
        // Copy "name", doubling every backslash in it
        String newName = String.valueOf( getName( ) );
        StringBuffer sNewName = new StringBuffer( ); 
        for( int i = 0; i < newName.length( ); i ++ )
        {                                                                
            sNewName.append( newName.charAt( i ) );  
   
            if( newName.charAt( i ) == '\\' )                                
                sNewName.append( '\\' );     
        }      


        s = s.concat(new StringBuffer("\"").append(getId()).append("\"").toString());
        s = s.concat(new StringBuffer(", ").append(getUserLoad()).toString());
        s = s.concat(new StringBuffer(", \"").append(sNewName).append("\"").toString());
        s = s.concat(new StringBuffer(", ").append(getIter()).toString());
        // Sum and sum of squares are cut to whole numbers and quoted; after slr the seven bucket
        // counts follow unquoted.
        s = s.concat(new StringBuffer(", \"").append((long)getBigSigma()).append("\"").toString());
        s = s.concat(new StringBuffer(", \"").append((long)getSumOfXSquares()).append("\"").toString());
        s = s.concat(new StringBuffer(", ").append(getSLR()).toString());

  
        for (int i=0; i<slrBuckets.length; i++)
        {
               s = s.concat(new StringBuffer(", ").append(slrBuckets[i]).toString());
        }

        return s;
    }
    /**
     * Synchronized so concurrent samples update the sums, buffer slot and bucket of one result
     * together.
     */
    synchronized public void update(long sample)
    {
        this.lastValue = sample;
        save(this.lastValue);
        bucketize(sample);
    }
}
