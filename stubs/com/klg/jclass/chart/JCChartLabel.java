// Stand-in for the com.klg.jclass chart API: a text label pinned to a data coordinate of a view.
package com.klg.jclass.chart;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCChartLabel {

	private JLabel component;
	int attachMethod = 2;
	ChartDataView dataView;
	JCDataCoord coord = new JCDataCoord(0, 0);
	Point offset = new Point(0, 0);
	/** 2: centred above the point; 1: to its right; 3: to its left */
	int anchor = 2;

	public JCChartLabel(String text) {
		component = new JLabel(text);
	}

	public JComponent getComponent() {
		return component;
	}

	public void setAttachMethod(int method) {
		attachMethod = method;
	}

	public void setDataView(ChartDataView view) {
		dataView = view;
	}

	public void setDataCoord(JCDataCoord coord) {
		this.coord = coord;
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setText(String text) {
		component.setText(text);
	}
}
