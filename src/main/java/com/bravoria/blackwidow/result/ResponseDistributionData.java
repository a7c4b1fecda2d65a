/*
 * Builds a histogram of response times over seven SLR buckets. aggregate adds the buckets of every
 * instruction the criteria select. yData turns the counts into percentages, and xLabels builds
 * HTML labels whose second values come from the service level requirement.
 */
package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.graphics.BWChart;

import java.text.NumberFormat;
import java.util.Iterator;

/**
 * Collect response measurements.
 * 
 * <br>
 * Aggregate the distribution of responses over the SLR buckets.
 */
public final class ResponseDistributionData extends ResponseData 
{
  /**
   * Label cache shared by all instances. xLabels rebuilds it when m_requirement differs from the
   * requirement it was last built for.
   */
  private static String[] labels = null;
  public  long buckets[] = new long[7];
  /**
   * Plot positions at the centre of each 20-wide band: 0-20, 20-40 and so on up to 120+.
   */
  private static double x[] = {10, 30, 50, 70, 90, 110, 130};
  long old_req = -1;

  /**
   * Sum the SLR buckets of the instructions matching the criteria.
   */
  final void aggregate(InstructionResultList irl, DrillingCriteria crit) 
  {
    // The requirement is fetched once; it is not needed for summing, only for the labels later.
    if (m_requirement == 0)
      GetRequirement(crit.GetTestRunId());

    Iterator scriptActionIterator = irl.getObjects();
    while (scriptActionIterator.hasNext()) {
      // A failed lookup or cast skips that instruction silently.
      try {
        InstructionResult ir = (InstructionResult) irl.getResult(scriptActionIterator.next());
        if (crit.drillInstruction(ir))
        {
          long b[] = ir.getSlrBuckets();
	  // Aggregate these
	  for (int i = 0; i < 7; ++i) {
	    // Expects each result to have at least seven SLR buckets.
	    buckets[i] += b[i];
          }
        }
      } catch (Exception e) {
      }
    }
  }

  public long[] chartData(int i) {
    return buckets;
  }

  final void postProcess(DrillingCriteria crit) {
    return;
  }

  public final double[] xData() {
    return x;
  }

  public final String[] xLabels() {
    String sx;
    if (old_req != m_requirement)
    {
      labels = null;
      old_req = m_requirement;
    }
    double start = 0.0;
    double end;
    if (labels == null) {
      sx = "<html><font size='2' color='#" + BWChart.GetTextColor() + "'><p align='center'><b>";
      labels = new String[] { (new String(sx + "0-20<br>")),
			      (new String(sx + "20-40<br>")),
			      (new String(sx + "40-60<br>")),
			      (new String(sx + "60-80<br>")),
			      (new String(sx + "80-100<br>")),
			      (new String(sx + "100-120<br>")),
			      (new String(sx + "120+<br>")) };

      // Each band covers two steps, so band ends fall at 20%, 40% and so on of the requirement.
      // For example, a requirement of 5000 gives a step of 0.5 and the labels <1.0s, <2.0s up to
      // <6.0s, with the last label reading >6.0s.
      double step = (double)m_requirement/1000.0/10.0;
      start = 0.0;
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(1); 
      nf.setMinimumFractionDigits(1);
      nf.setParseIntegerOnly(false);
      // create the labels
      for (int i = 0; i < labels.length; ++i) {
	end = start + step + step;
        labels[i] += "<font size='1' color='#" + BWChart.GetTextColor() + "'><p align='center'>";
        // The last band is open-ended, so it shows its start instead of its end.
        labels[i] += (i == labels.length - 1) ? ("&gt;" + nf.format(start) + "s") : ("&lt;" + nf.format(end) + "s");
	start = end;
      }
    }
    return labels;
  }

  /**
   * Example: buckets {1,3,0,0,0,0,0} give a total of 4 and y values of 25 and 75. A total of zero
   * leaves every y value at 0.
   */
  public final double[] yData() {
    double y[] = new double[7];
    long  total = 0;
    //
    // sum up the individual buckets to get a total
    //
    for (int i = 0; i < 7; ++i) {
      total += buckets[i];
    }
    //
    // Turn the buckets[] into percentages
    //
    if (total > 0) {
      for (int i = 0; i < 7; ++i) {
        y[i] = 100.0 * buckets[i] / total;
      }
    }
    return y;
  }
}
