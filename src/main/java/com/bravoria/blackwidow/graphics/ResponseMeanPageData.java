/*
 * Feeds a horizontal bar chart with the percent-of-threshold response of up to five pages, with
 * the criteria set to the slowest pages. updateData fetches page data from InstructionManager, and
 * updateDataEx copies the first entries into names, values and iteration counts. The loop then
 * places each value into one of three series by size and labels each bar with its iteration count.
 * Page names are shortened by formatLabel before they become point labels.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.server.InstructionData;
import com.bravoria.blackwidow.server.InstructionManager;

import java.util.ArrayList;

class ResponseMeanPageData extends BWBarDataSource
{
  private static String name = "Response Time";
  private static int numberToShow = 5;
  ArrayList graphData = null;  
  double [] yData = null;
  double [] xData = null;
  String [] xLabels = null;
  long [] iterations = null;

  public ResponseMeanPageData(GraphicsProvider provider)
  {
    super(Long.valueOf(provider.testRunId),
	  provider.chartDescription.updateInterval);
    log = provider.log;
    init();
  }

  public ResponseMeanPageData(String name, long updateInterval,
			      BWServerLog log)
  {
    super(Long.valueOf(name), updateInterval);
    this.log = log;
    init();
  }

  /**
   * Names no longer than leftChars are kept as is. Otherwise, any text through ".com" and the
   * non-alphanumerics after it is dropped. If the remainder is still leftChars or longer, the text
   * before the first space is joined by " ..." to the text from the last space onward; with no
   * space, the offsets set the cut points. For example, "Checkout Step Two Confirm Order" becomes
   * "Checkout ... Order" with a limit of 25.
   */
  String formatLabel(int leftChars, int firstWSOffset,
		     int lastWSOffset, java.lang.String page_name)
  {
    if (page_name.length() <= leftChars)
      return page_name;

    String s = new String(page_name);
    
    int pos = s.indexOf(".com");
    if (pos != -1)
      for (pos += 4;  pos < s.length() &&
	   !Character.isLetterOrDigit(s.charAt(pos));  pos++) ;
    
    s = s.trim();
    if (pos < 0 || pos >= s.length())
      pos = 0; // not found
    
    s = s.substring(pos);
    
    if (s.length() < leftChars)
      return s;
    
    int firstWS = (pos = s.indexOf(' ')) != -1 ? pos : firstWSOffset;
    int lastWS = (pos = s.lastIndexOf(' ')) != -1 ? pos : s.length() -
      lastWSOffset;
    
    String tail = s.substring(lastWS);
    s = s.substring(0, firstWS) + " ...";
    s += tail;
    return s;
  }
  
  public String getXTitle()
  {
    return "Page";
  }

  public String getYTitle()
  {
    return super.getYTitle();
  }

  void init()
  {
    getDrillingCriteria().showAllLoads();
    getDrillingCriteria().showAllAgents();
    getDrillingCriteria().showAllScenarios();
    getDrillingCriteria().showSlowestPages();
    super.init();
  }

  protected void updateData()
  {
    InstructionManager manager = InstructionManager.getInstance();
    try {
      graphData = manager.GetPagesData(getDrillingCriteria());
      updateDataEx();
      // At least five slots are built; any slot past the page data is zero in every series and has
      // no label.
      int len = Math.max(yData.length, numberToShow);
      double xdata[][]  = new double[1][len];
      double y2data[][] = new double[3][len];
      String xl;
      for (int i = 0; i < len; i++) {
	int step = 20;
	xdata[0][i] = step * i + step / 2.0;
	if (i < yData.length) {
	  double v = yData[i];
	  y2data[0][i] = y2data[1][i] = y2data[2][i] = 0.0;
	  // Values under 60 go to series 0, values under 100 to series 1, and all others to series 2.
	  if (v < 60)
	    y2data[0][i] = v;
	  else if (v < 100)
	    y2data[1][i] = v;
	  else
	    y2data[2][i] = v;
	  // The bar label shows the iteration count, for example " 12x ".
	  xl = new String(" " + Long.toString(iterations[i]) + "x ");
	} else {
	  y2data[0][i] = y2data[1][i] = y2data[2][i] = 0.0;
	  xl = null;
	}
	theChart.setChartLabel(i, xl, xdata[0][i], y2data[0][i] +
			       y2data[1][i] + y2data[2][i]);
      }
      for (int i = 0; i < xLabels.length; i++)
	xLabels[i] = formatLabel(25, 10, 10, xLabels[i]);
      setPointLabels(xLabels);
      setData(xdata, y2data);
    } catch(Exception e) {
      log.logException(e);
    }
  }
  
  protected void updateDataEx()
  {
    // Unlike the user-load data, entries are taken from the front of the list, in the order
    // returned.
    int len = Math.min(numberToShow, graphData.size());
    xData = new double[len];
    xLabels = new String[len];
    yData  = new double[len];
    iterations = new long[len];

    for(int i = 0; i < len; i++) {
      try {
	InstructionData data = (InstructionData)graphData.get(i);
	xData[i] = 20 * i + 10;
	xLabels[i] = data.getName();
	yData[i] = data.getPercentThreshold();
	iterations[i] = data.iterations;
      } catch(Exception e) {
	System.err.println(e.getMessage());
      }
    }
  }
}
