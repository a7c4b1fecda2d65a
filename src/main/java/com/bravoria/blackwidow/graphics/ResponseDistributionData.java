/*
 * Converts page counts per response-time bucket into a seven-bar percentage distribution.
 * updateData fetches bucket counts from InstructionManager, turns them into percentages in yArray
 * and builds the bucket axis labels. It then places each bar in one of three series by its x
 * position and attaches a page-count label. The bar centres are fixed at 10, 30, ..., 130, which
 * matches the 0 to 140 x axis that VerticalBarChart sets.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.server.InstructionManager;

import java.text.NumberFormat;

class ResponseDistributionData extends BWBarDataSource {
 private static String name = "Response Distribution";

 private static final boolean _debug = false;

 /**
  * Bars are centred 20 units apart, one per bucket. The count of entries must match yArray and the
  * seven labels built in xLabels.
  */
 static double xArray[] = {10, 30, 50, 70, 90, 110, 130};
 double[] yArray  = new double [7];
 String xLabels[] = null;

 long buckets[] = null;
 /**
  * Compared with m_requirement in xLabels to decide whether the cached labels must be rebuilt.
  */
 Long old_req = new Long(-1);

 public ResponseDistributionData(GraphicsProvider provider)
 {
  super(Long.valueOf(provider.testRunId),
	provider.chartDescription.updateInterval);
  log = provider.log;
  init();
 }

 public ResponseDistributionData(String testrun_id, long updateInterval, BWServerLog log)
 {
  super(Long.valueOf(testrun_id), updateInterval);
  this.log = log;
  init();
 }
 public java.lang.String getXTitle()
 {
  return super.getYTitle();
 }
 public java.lang.String getYTitle()
 {
  return "% Pages";
 }

 void init()
 {
  getDrillingCriteria().showAllLoads();
  getDrillingCriteria().showAllAgents();
  getDrillingCriteria().showAllScenarios();
  getDrillingCriteria().showAllPages();
  super.init();
 }

 protected void updateData()
 {
  try {
   InstructionManager manager = InstructionManager.getInstance();
   // The loop below indexes buckets with the same positions as xArray, so it needs at least seven
   // entries.
   buckets = manager.GetPagesPerBucket(getDrillingCriteria());
   updateDataEx();
   {
    int len   = xArray.length;
    double xdata[][]  = new double[1][len];
    double y2data[][] = new double[3][len];
    String buf;
    for (int i = 0; i < len; i++) {

     xdata[0][i] = xArray[i];

     // A bar's whole value goes into a single series: x below 60 goes to series 0, 60 up to 100 to
     // series 1, and above that to series 2. For example, x 70 at 12% gives {0, 12, 0}.
     if( xArray[i] < 60.0 ) {
      y2data[0][i] = yArray[i];
      y2data[1][i] = 0.0;
      y2data[2][i] = 0.0;
     }
     else if( (xArray[i] >= 60.0) && (xArray[i] < 100.0) ) {
      y2data[0][i] = 0.0;
      y2data[1][i] = yArray[i];
      y2data[2][i] = 0.0;
     }
     else {
      y2data[0][i] = 0.0;
      y2data[1][i] = 0.0;
      y2data[2][i] = yArray[i];
     }
     // Empty buckets get no label.
     if (buckets[i] != 0)
      buf = new String(Long.toString(buckets[i]) + " pp.");
     else
      buf = null;

     try {
      // Labelling failures are logged for each bar, so the remaining bars are still labelled.
      if(! theChart.setChartLabel(i, buf, xArray[i],yArray[i]))
	log.logMessage("DEVUSER: no such thing!!");
     }
     catch(Exception e) {
      log.logException("DEVUSER", e);
      log.logMessage("DEVUSER: text=" + buf + ", i=" + i );
     }

    } // for
    
    setPointLabels(xLabels);
    setData(xdata, y2data);
   }
  }
  catch(Exception e) {
   log.logException(e);
  }
 }

 void updateDataEx()
 {
  yData();
  xLabels();
 }

 public final String[] xLabels()
 {
  if(old_req != m_requirement) {
   xLabels = null;
   old_req = m_requirement;
  }
  if(xLabels == null) {
   StringBuffer xLabelsBuffer = new StringBuffer("<html><font");
   xLabelsBuffer.append(BWChart.GetFontFamily());
   xLabelsBuffer.append("size='2'");
   xLabelsBuffer.append(BWChart.GetTextColor());
   xLabelsBuffer.append("><p align='center'>");
   String prefix = xLabelsBuffer.toString();

   xLabelsBuffer.delete(0, xLabelsBuffer.length());
   xLabelsBuffer.append("<br><font");
   xLabelsBuffer.append(BWChart.GetFontFamily());
   xLabelsBuffer.append(" size='1'");
   xLabelsBuffer.append(BWChart.GetTextColor());
   xLabelsBuffer.append("'><p align='center'>");
   String suffix = xLabelsBuffer.toString();

   xLabels = new String[] {
    new String(prefix + "0-20" + suffix),
    new String(prefix + "20-40" + suffix),
    new String(prefix + "40-60" + suffix),
    new String(prefix + "60-80" + suffix),
    new String(prefix + "80-100" + suffix),
    new String(prefix + "100-120" + suffix),
    new String(prefix + "120+" + suffix)
   };

   // Each bucket is 2 * temp wide, one fifth of the requirement in seconds. A requirement of 5000
   // gives temp 0.5, so the bounds read <1.0s through <6.0s.
   double temp = m_requirement / 1000 / 10.0;
   double higher = 0.0;
   double lower = 0.0;

   NumberFormat formatter = NumberFormat.getInstance();
   formatter.setMaximumFractionDigits(1);
   formatter.setMinimumFractionDigits(1);
   formatter.setParseIntegerOnly(false);

   int i;
   for(i = 0; i < xLabels.length - 1; i++) {
    higher = lower + temp + temp;
    xLabels[i] = xLabels[i] + "&lt;" + formatter.format(higher) + "s";
    lower = higher;
   }
   // After the loop, i is the last index, so the final bucket reuses the previous upper bound with
   // ">", for example >6.0s.
   xLabels[i] = xLabels[i] + ">" + formatter.format(higher) + "s";
  }

  return xLabels;
 }

 public final double[] yData()
 {
  // Each bucket becomes a percentage of the total, and all bars stay 0 when the total is zero. For
  // example, buckets {1, 3, 0, ...} give 25% and 75%.
  long sum = 0;
  for(int i = 0; i < buckets.length; i++)
   sum += buckets[i];
  for(int i = 0; i < yArray.length; i++) {
   yArray[i] = sum > 0 ? 100.0 * buckets[i] / sum : 0.0;
  }

  return yArray;
 }
}
