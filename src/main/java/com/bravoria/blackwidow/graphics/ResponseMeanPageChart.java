/*
 * Horizontal bar chart of response time per page, fed by ResponseMeanPageData. The constructor
 * sets an 11-point plain font on the x axis, resizes the chart area, and writes the output files
 * and HTML page, printing any write error instead of throwing it.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;

import java.awt.Font;
import java.io.File;

public class ResponseMeanPageChart extends HorizontalBarChart
{
  public ResponseMeanPageChart(GraphicsProvider provider, boolean hilighted)
  {
    super(new ResponseMeanPageData(provider),
	  provider.chartDescription,
	  provider.log);
    setState(hilighted);
    JCChartArea area = chart.getChartArea();
    JCAxis axis = area.getXAxis(0);
    axis.setFont(new Font("Tahoma", Font.PLAIN, 11));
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
    return GraphicsProvider.RESPONSE_MEAN_PAGE;
  }

  protected String getFileNamePrefix()
  {
    return chartDesc.imageFileDir + File.separator +"ResponseMeanPageChart";
  }
}
