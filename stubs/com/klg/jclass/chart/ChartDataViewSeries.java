// Stand-in for the com.klg.jclass chart API: one series of a view, with its style, label and visibility.
package com.klg.jclass.chart;

public class ChartDataViewSeries {

	private JCChartStyle style;
	String label;
	boolean visible = true;
	boolean visibleInLegend = true;
	int firstPoint = 0;

	ChartDataViewSeries(JCChartStyle style, String label) {
		this.style = style;
		this.label = label;
	}

	public JCChartStyle getStyle() {
		return style;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVisibleInLegend(boolean b) {
		visibleInLegend = b;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	/** points before this index are not drawn */
	public void setFirstPoint(int n) {
		firstPoint = n;
	}
}
