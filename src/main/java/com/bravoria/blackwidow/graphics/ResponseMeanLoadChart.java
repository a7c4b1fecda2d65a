/*
 * Horizontal bar chart of response time by user load, fed by ResponseMeanLoadData. The constructor
 * rotates and places the x-axis title, resizes the chart area, and writes the output files and
 * HTML page. Write errors are printed rather than thrown.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;

import java.io.File;

public class ResponseMeanLoadChart extends HorizontalBarChart
{
  public ResponseMeanLoadChart(GraphicsProvider provider, boolean hilighted)
  {
    super(new ResponseMeanLoadData(provider),
	  provider.chartDescription,
	  provider.log);
    setState(hilighted);
    JCChartArea area = chart.getChartArea();
    JCAxis xAxis = area.getXAxis(0);
    xAxis.getTitle().setRotation(3);
    xAxis.getTitle().setLeft(5);
    xAxis.getTitle().setPlacement(1);
    resizeChartArea(580, true);
    try {
      createOutputFiles(provider);
      updateHtmlFile();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected int getChartType()
  {
    return GraphicsProvider.RESPONSE_MEAN_LOAD;
  }

  protected String getFileNamePrefix()
  {
    return chartDesc.imageFileDir + File.separator +"ResponseMeanLoadChart";
  }
}
