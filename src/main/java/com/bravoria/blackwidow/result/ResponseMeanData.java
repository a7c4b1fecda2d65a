/*
 * Groups the selected instruction results under keys produced by the subclass's makeName, from the
 * criteria's load and the result. Each key holds a Data entry that sums response totals,
 * iterations and SLR buckets. Subclasses then turn the map into the x, y and label arrays and the
 * iteration and pages-per-load series. aggregate fetches the requirement once and reads the run's
 * agent count from SummaryManager before it walks the list.
 */
package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.server.SummaryManager;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ResponseMeanData extends ResponseData
{

  long   iterations[] = null;
  long   pagesPerUserLoad[] = null;
  /**
   * Set on each aggregate call from the run summary.
   */
  protected long   numberOfAgents;
  protected HashMap map = null;
  protected abstract String makeName(String load, InstructionResult ir);

  protected double[] xDataArray = null;
  protected String[] xLabelArray = null;
  protected double[] yDataArray = null;
  protected class Data {

    public long   iterations;
    private double sum;
    private long   threshold;
    private String name;
    public long[] buckets = new long[7];

    /**
     * The first result under a key seeds the entry, including its threshold and name. Later
     * results only add their sums, iterations and buckets.
     */
    Data(InstructionResult ir) 
    {
      sum        = ir.getBigSigma();
      iterations = ir.getIter();
      threshold  = ir.getSLR();
      name       = ir.getName();
      for (int i = 0; i < buckets.length; ++i) {
        buckets[i] = ir.getSlrBuckets()[i];
      }
    }

    void aggregate(InstructionResult ir) {
      sum         += ir.getBigSigma();
      iterations  += ir.getIter();
      for (int i = 0; i < buckets.length; ++i) {
	buckets[i] += ir.getSlrBuckets()[i];
      }
    }
    String getName() {
      return name;
    }
    //
    // returns mean response percent relative to the threshold
    //
    double getPercentThreshold() {
      // Mean response as a percentage of the threshold. For example, a sum of 3000 over 10
      // iterations with a threshold of 500 gives 100*3000/5000 = 60. A zero threshold with
      // iterations present divides by zero and gives an infinite or NaN value.
      double val = 0;
      if (iterations > 0) {
	val = 100.0 * sum / (iterations * threshold);
      }
      return val;
    }
  }
  //
  // End Data
  //
  public ResponseMeanData() {
    map = new HashMap();
  }

  /**
   * Collect response measurements per script.
   *
   * <br>
   * Defer aggregation.
   */
  public final void aggregate(InstructionResultList irl, DrillingCriteria crit) 
  {
    if (m_requirement == 0)
      GetRequirement(crit.GetTestRunId());

    SummaryManager.getInstance();
    Iterator scriptActionIterator;
    // This call sits outside the try, so a failure here ends aggregate before any result is read.
    numberOfAgents = SummaryManager.select(crit.GetTestRunId()).getNumberOfAgents();
    scriptActionIterator = irl.getObjects();
    while (scriptActionIterator.hasNext()) {
      try {
	Long tsaId = (Long)scriptActionIterator.next();
        InstructionResult result = (InstructionResult) irl.getResult(tsaId);
        if (crit.drillInstruction(result))
        {
          String key = makeName(crit.getLoad(),result);
          if (! this.map.containsKey(key))
            this.map.put(key, new Data(result));
          else 
            ((Data) this.map.get(key)).aggregate(result);
        }
      } catch (Exception e) {
        System.err.println("Exception while aggregating: " + e.getMessage());
      }
    }
  }

  protected Iterator mapIterator()
  {
    return map.keySet().iterator();
  }

  /**
   * Index 0 gives iterations and index 1 gives pages per user load. Both stay null until a
   * subclass fills them, and any other index returns null.
   */
  public long[] chartData(int i) {
    switch (i) {
    case 0:
      return iterations;
    case 1:
      return pagesPerUserLoad;
    default:
      return null;
    }
  }

  /**
   * The number of distinct keys, which is the number of chart points.
   */
  protected int countPoints() {
    int retval=0;
    for (Iterator i=mapIterator(); i.hasNext(); i.next(), retval++) {
    }
    return retval;
  }

  public double[] xData() {
    return xDataArray;
  }

  public String[] xLabels() {
    return xLabelArray;
  }

  public double[] yData() {
    return yDataArray;
  }
}
