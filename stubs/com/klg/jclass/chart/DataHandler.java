// Stand-in for the com.klg.jclass chart API: keeps a view's series list in step with its data source.
package com.klg.jclass.chart;

public class DataHandler {

	private ChartDataView view;

	public DataHandler(ChartDataView view) {
		this.view = view;
	}

	public void reset() {
		view.fitSeries();
	}
}
