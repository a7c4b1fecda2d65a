// Stand-in for the com.klg.jclass chart API: the data a view draws (x rows, y rows, point labels).
package com.klg.jclass.chart;

public interface ChartDataModel {

	/** x values: one row shared by all series, or one row per series */
	double[][] getXSeries();

	/** y values: one row per series; rows may be null or of other lengths */
	double[][] getYSeries();

	String[] getPointLabels();

	String getDataSourceName();

	void addChartDataListener(ChartDataListener l);
}
