// Stand-in for the com.klg.jclass chart API: an in-memory chart data source that tells its views when the data is reset.
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataListener;
import com.klg.jclass.chart.ChartDataModel;

import java.util.ArrayList;

public class JCDefaultDataSource implements ChartDataModel {

	protected double[][] yvalues;
	protected double[][] xvalues;
	private String[] pointLabels;
	private String sourceName;
	private ArrayList listeners = new ArrayList();

	public JCDefaultDataSource(double[][] yvalues, double[][] xvalues, String[] seriesLabels, String[] pointLabels, String name) {
		this.yvalues = yvalues;
		this.xvalues = xvalues;
		this.pointLabels = pointLabels;
		this.sourceName = name;
	}

	public void setName(String name) {
		sourceName = name;
	}

	public void setPointLabels(String[] labels) {
		pointLabels = labels;
	}

	public void setData(double[][] x, double[][] y) {
		xvalues = x;
		yvalues = y;
		ChartDataEvent e = new ChartDataEvent(this, ChartDataEvent.RESET);
		for (int i = 0; i < listeners.size(); i++) {
			((ChartDataListener)listeners.get(i)).chartDataChange(e);
		}
	}

	public double[][] getXSeries() {
		return xvalues;
	}

	public double[][] getYSeries() {
		return yvalues;
	}

	public String[] getPointLabels() {
		return pointLabels;
	}

	public String getDataSourceName() {
		return sourceName;
	}

	public void addChartDataListener(ChartDataListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
}
