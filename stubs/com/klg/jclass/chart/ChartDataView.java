// Stand-in for the com.klg.jclass chart API: a data source drawn on a pair of axes as bars (type 10) or lines (type 0).
package com.klg.jclass.chart;

import java.awt.Color;
import java.util.ArrayList;

public class ChartDataView implements ChartDataListener {

	static final Color[] PALETTE = {
		new Color(0, 102, 204), new Color(204, 51, 0), new Color(0, 153, 51), new Color(153, 0, 153),
		new Color(255, 153, 0), new Color(0, 153, 153), new Color(102, 102, 102), new Color(153, 102, 51)
	};

	protected JCChart chart;
	private ChartDataModel dataSource;
	private ArrayList series = new ArrayList();
	private JCAxis xAxis;
	private JCAxis yAxis;
	private int chartType = 0;
	private String name;
	private boolean inverted = false;
	private boolean visible = true;
	private boolean visibleInLegend = true;

	public ChartDataView() {
	}

	public void chartDataChange(ChartDataEvent e) {
		if (e.getType() == ChartDataEvent.RESET) {
			fitSeries();
		}
		if (chart != null) {
			chart.setChanged(true, 3);
		}
	}

	public void setChartType(int type) {
		chartType = type;
	}

	int getChartType() {
		return chartType;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** the view's name, else its data source's name */
	String legendTitle() {
		if (name != null) {
			return name;
		}
		return dataSource != null ? dataSource.getDataSourceName() : null;
	}

	public void setDataSource(ChartDataModel source) {
		dataSource = source;
		if (source != null) {
			source.addChartDataListener(this);
		}
	}

	public ChartDataModel getDataSource() {
		return dataSource;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public JCAxis getXAxis() {
		return xAxis;
	}

	public void setXAxis(JCAxis axis) {
		xAxis = axis;
	}

	public JCAxis getYAxis() {
		return yAxis;
	}

	public void setYAxis(JCAxis axis) {
		yAxis = axis;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	boolean isVisible() {
		return visible;
	}

	public void setVisibleInLegend(boolean b) {
		visibleInLegend = b;
	}

	boolean isVisibleInLegend() {
		return visibleInLegend;
	}

	/** the number of y rows of the data source */
	public int getNumSeries() {
		double[][] y = dataSource != null ? dataSource.getYSeries() : null;
		return y != null ? y.length : 0;
	}

	public synchronized ChartDataViewSeries getSeries(int i) {
		while (series.size() <= i) {
			int n = series.size();
			series.add(new ChartDataViewSeries(new JCChartStyle(PALETTE[n % PALETTE.length]), "Series " + (n + 1)));
		}
		return (ChartDataViewSeries)series.get(i);
	}

	public JCChartStyle getChartStyle(int i) {
		return getSeries(i).getStyle();
	}

	/** makes the series list as long as the data */
	synchronized void fitSeries() {
		int n = getNumSeries();
		if (n > 0) {
			getSeries(n - 1);
		}
		while (series.size() > n) {
			series.remove(series.size() - 1);
		}
	}

	double[] xRow(int i) {
		double[][] x = dataSource != null ? dataSource.getXSeries() : null;
		if (x == null || x.length == 0) {
			return null;
		}
		return i < x.length && x[i] != null ? x[i] : x[0];
	}

	double[] yRow(int i) {
		double[][] y = dataSource != null ? dataSource.getYSeries() : null;
		return y != null && i < y.length ? y[i] : null;
	}

	public void setBufferPlotData(boolean b) {
	}

	public void setFastUpdate(boolean b) {
	}

	public void setBatched(boolean b) {
	}
}
