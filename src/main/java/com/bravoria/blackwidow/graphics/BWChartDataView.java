package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.DataHandler;

/**
 * DataView for BWCharts
 */
public class BWChartDataView extends ChartDataView {

	protected BWChart bwChart;

	public BWChartDataView(BWChart parent) {
		super();
		bwChart = parent;
		handler = new DataHandler(this);
	}

    /**
     * data new or reset
     */
    public void chartDataChange(ChartDataEvent e) {
        // event type 12 signals a data reset
        if (e.getType() == 12) {
			handler.reset();	
			processDataSeries();
			triggerChartUpdate();
		} else {			
			super.chartDataChange(e);
        }
    }

	/**
	 * Override this method to customize the properties of the DataSeries (i.e. color, 
	 * label, visibility).  The number of data series is given by getNumSeries()
	 */
	protected void processDataSeries() { }
	
	protected void triggerChartUpdate() {	
		chart.setChanged(true, 3);
	}
	
	protected DataHandler handler;	
}
