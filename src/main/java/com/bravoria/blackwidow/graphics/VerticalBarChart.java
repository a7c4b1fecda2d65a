/*
 * Configures bars to be drawn vertically. Once the base class has built the chart, the data view
 * is set non-inverted and the y axis gets the source's y title with a fixed 0 to 100 range. The x
 * axis gets the source's x title and a 0 to 140 range. Subclasses override getChartType and
 * getFileNamePrefix to name their chart and output files.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChartArea;
import com.bravoria.blackwidow.server.BWServerLog;

import java.awt.Font;
import java.io.File;

public class VerticalBarChart extends BWBarChart
{
	public VerticalBarChart(BWBarDataSource dataSource,
			 HilightChartDescription chartDesc,
			 BWServerLog log)
	{
		super(dataSource, chartDesc, log);
		ChartDataView dv = chart.getDataView(0);
		dv.setInverted(false);

		JCChartArea area = chart.getChartArea();
		JCAxis axis = area.getYAxis(0);
		axis.setTitle(new JCAxisTitle(dataSource.getYTitle()));
		axis.getTitle().setRotation(3);
		axis.getTitle().setLeft(5);
		axis.getTitle().setPlacement(1);
		axis.setFont(new Font("Tahoma", Font.PLAIN, 14));
		axis.getTitle().setFont(new Font("Tahoma", Font.BOLD, 14));
		axis.setAnnotationMethod(0);
                
		// A 0 to 100 range marked every 20 suits percentage values.
		axis.setMin(0.0);
		axis.setNumSpacing(20.0);
		axis.setTickSpacing(20.0);
		axis.setMax(100.0);

		area = chart.getChartArea();
		axis = area.getXAxis(0);
		axis.setTitle(new JCAxisTitle(dataSource.getXTitle()));
		axis.setFont(new Font("Tahoma", Font.PLAIN, 14));
		axis.getTitle().setFont(new Font("Tahoma", Font.BOLD, 14));
		axis.getTitle().setWidth(axis.getTitle().getWidth() + 32);
		axis.setMin(0);
		// A 0 to 140 range fits seven 20-wide bars centred at 10 through 130.
		axis.setMax(140.0);
		axis.setGap(-999);
	}

	protected int getChartType()
	{
		return 0;
	}

	protected String getFileNamePrefix()
	{
		return chartDesc.imageFileDir + File.separator +"VerticalBarChart";
	}
}
