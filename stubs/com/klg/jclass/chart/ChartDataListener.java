// Stand-in for the com.klg.jclass chart API: what listens to a chart data source.
package com.klg.jclass.chart;

public interface ChartDataListener {

	void chartDataChange(ChartDataEvent e);
}
