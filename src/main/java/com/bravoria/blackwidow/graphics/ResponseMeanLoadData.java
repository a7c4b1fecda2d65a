/*
 * Feeds a horizontal bar chart with the percent-of-threshold response for up to five user loads.
 * updateData asks InstructionManager for pages per user load and for the result data. updateDataEx
 * copies the last results in reverse order, and the loop then places each value into one of three
 * series by size and labels each bar with its page count.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.server.InstructionData;
import com.bravoria.blackwidow.server.InstructionManager;

import java.util.ArrayList;

class ResponseMeanLoadData extends BWBarDataSource
{
  private static int numberToShow = 5;
  private static String name = "Response Time";

  protected double [] xData  = null;
  protected String [] xLabels = null;
  protected double [] yData  = null;

  ArrayList graphData = null;
  ArrayList Pages = null;

  public ResponseMeanLoadData(GraphicsProvider provider)
  {
    super(Long.valueOf(provider.testRunId),
	  provider.chartDescription.updateInterval);
    log = provider.log;
    init();
  }

  public ResponseMeanLoadData(String testname,
			      long updateInterval,
			      BWServerLog log)
  {
    super(Long.valueOf(testname), updateInterval);
    this.log = log;
    init();
  }
  
  public String getXTitle()
  {
    return "User Load";
  }

  public String getYTitle()
  {
    return super.getYTitle();
  }

  protected void init()
  {
    getDrillingCriteria().showAllLoads();
    getDrillingCriteria().showAllAgents();
    getDrillingCriteria().showAllScenarios();
    getDrillingCriteria().showAllPages();
    super.init();
  }

  protected void updateData()
  {
    InstructionManager manager = InstructionManager.getInstance();
    try {
      Pages = manager.GetPagesPerUserLoad(getDrillingCriteria());
      graphData = manager.GetResultData(getDrillingCriteria());
      updateDataEx();
      // At least five bar slots are built; any slot past the loaded data is zero in every series
      // and has no label.
      int len = Math.max(numberToShow, yData.length);
      double xdata[][]  = new double[1][len];
      double y2data[][] = new double[3][len];
      String xl;
      for (int i = 0; i < len; i++) {
	int step = 20;

	xdata[0][i] = step * i + step / 2.0;

	if (i < yData.length) {
	  double v = yData[i];
	  y2data[0][i] = y2data[1][i] = y2data[2][i] = 0.0;
	  // Values under 60 go to series 0, values from 60 to under 100 go to series 1, and values of
	  // 100 or more go to series 2. For example, 85 gives {0, 85, 0}.
	  if (v < 60)
	    y2data[0][i] = v;
	  else if (v < 100)
	    y2data[1][i] = v;
	  else
	    y2data[2][i] = v;
	  try {
	    // Pages is read from its end, as graphData is, so bar i pairs with the same reversed
	    // position. A missing entry labels the bar "No data".
	    xl = Pages.get(Pages.size() - i - 1).toString() + " pp.";
	  }
	  catch(IndexOutOfBoundsException e) {
	    xl = "No data";
	  }
	} else {
	  y2data[0][i] = y2data[1][i] = y2data[2][i]   = 0.0;
	  xl = null;
	}
	theChart.setChartLabel(i, xl, xdata[0][i], y2data[0][i] +
			       y2data[1][i] + y2data[2][i]);
      }
      
      setPointLabels(xLabels);
      setData(xdata, y2data);
    }
    catch(Exception e) {
      log.logException(e);
    }
  }
  
  protected void updateDataEx()
  {
    // With 8 results, entries 7, 6, 5, 4 and 3 become bars placed at 10, 30, 50, 70 and 90.
    int len = Math.min(numberToShow, graphData.size());
    xData = new double[len];
    xLabels = new String[len];
    yData  = new double[len];

    for(int i = 0; i < len; i++) {
      int step = 20;
      try {
	InstructionData data =
	  (InstructionData)graphData.get(graphData.size()-i-1);
	xData[i] = step * i + step / 2.0;
	xLabels[i] = String.valueOf(data.userload);
	yData[i] = data.getPercentThreshold();
      }
      catch(IndexOutOfBoundsException e) {
	xData[i] = step * i + step / 2.0;
	xLabels[i] = null;
	yData[i] = -1.0;
      }
      catch(Exception e) {
	System.err.println(e.getMessage());
      }
    }
  }
}
