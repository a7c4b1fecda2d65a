/*
 * Vertical bar chart of the response-time distribution, fed by ResponseDistributionData and
 * prepared with seven bar labels before its output files and HTML page are written.
 */
package com.bravoria.blackwidow.graphics;

import java.io.File;

public class ResponseDistributionChart extends VerticalBarChart
{
  public ResponseDistributionChart(GraphicsProvider provider, boolean hilighted)
  {
       super(new ResponseDistributionData(provider),
	     provider.chartDescription,
	     provider.log);
       setState(hilighted);
       resizeChartArea(580, true);

       initChartLabels(7);
       chart.update();

       // Errors while writing output are printed, not thrown, so construction still completes.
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
    return GraphicsProvider.RESPONSE_DISTRIBUTION;
  }

  protected String getFileNamePrefix()
  {
    return chartDesc.imageFileDir + File.separator +"ResponseDistributionChart";
  }
}
