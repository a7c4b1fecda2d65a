/*
 * Accumulates one instruction's results across several InstructionResult records. The constructor
 * copies name, threshold, user load, sum, iterations and buckets from the first record, and
 * aggregate adds each later record's sum, iterations and bucket counts.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.result.InstructionResult;

public class InstructionData {
  private double sum;
  public long iterations;
  public long userload;
  private long threshold;
  private String name;

  /**
   * Holds seven SLR bucket counts; getSlrBuckets must return at least seven entries, or the copy
   * loops throw ArrayIndexOutOfBoundsException.
   */
  public long[] buckets = new long[7];


  InstructionData(InstructionResult r) {
    this.sum = r.getBigSigma();
    this.iterations = r.getIter();
    this.threshold = r.getSLR();
    this.name = r.getName();
    this.userload = r.getUserLoad();
    for (int i = 0; i < buckets.length; i++) {
      buckets[i] = r.getSlrBuckets()[i];
    }
  }

  /**
   * Name, threshold and userload keep the values taken from the first result, even if later
   * results carry different ones.
   */
  void aggregate(InstructionResult r) {
    this.sum += r.getBigSigma();
    this.iterations += r.getIter();
    for (int i = 0; i < buckets.length; i++) {
      buckets[i] += r.getSlrBuckets()[i];
    }

  }

  public String getName() {
    return name;
  }

  /**
   * Average time as a percentage of the threshold: with sum 300, iterations 10 and threshold 50,
   * the result is 100*300/(10*50) = 60; with no iterations it returns 0.
   */
  public double getPercentThreshold() {
	double r = 0.0;
	if (iterations > 0)
	  r = 100 * sum / (iterations * threshold);

    return r;
  }
}
