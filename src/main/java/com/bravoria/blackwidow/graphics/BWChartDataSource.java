package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.bravoria.blackwidow.result.DrillingCriteria;

/**
 * BWChartDataSource is responsible for gathering and managing all the data for a BWChart
 */
public abstract class BWChartDataSource extends JCDefaultDataSource {
	
	// Time period (in milliseconds) between updates.
	protected long interval = 5000;
	
	private Long testRunId = null;
	protected DrillingCriteria criteria = null;
	
	protected Long runId() {
		return testRunId;
	}
	
	public String getHeader(){
		return "";
	}
	
	protected double[][] getYValues() {
		return yvalues;
	}
	
	protected double[][] getYValues(int seriesNumber) {
		return new double[][] {yvalues[seriesNumber]};
	}

	/**
	 * Initialises the data structures used to hold the chart's data
	 */
	abstract void init();
	
	public void startDataFeed(){}
	public void stopDataFeed(){}
	/** This should be overridden if the data source needs to update the data based on criteria that
	 * may change after the data source has been instantiated.
	 */
	protected void updateData(){}


	public DrillingCriteria getDrillingCriteria() {
		return criteria;
	}

	public BWChartDataSource() {
		super(null,  null, null, null, null);
		criteria = new DrillingCriteria(runId());
	}	
	
	public BWChartDataSource(Long runId, long originalInterval) {
		super(null,  null, null, null, null);
		testRunId = runId;
		interval = originalInterval;
		criteria = new DrillingCriteria(runId());
	}

	public BWChartDataSource(long originalInterval, double[][] yvalues, double[][] xvalues, String[] seriesLabels, String[] pointLabels, String header) {
		super(yvalues, xvalues, seriesLabels, pointLabels, header);
		interval = originalInterval;
		criteria = new DrillingCriteria(runId());
	}
	
}
