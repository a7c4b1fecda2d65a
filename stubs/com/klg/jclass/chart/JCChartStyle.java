// Stand-in for the com.klg.jclass chart API: fill, line and symbol style of a series or a grid.
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle {

	Color fillColor;
	private int fillPattern = 1;
	private JCLineStyle lineStyle = new JCLineStyle();
	private JCSymbolStyle symbolStyle = new JCSymbolStyle();

	JCChartStyle(Color color) {
		fillColor = color;
		lineStyle.color = color;
		symbolStyle.color = color;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public void setFillPattern(int pattern) {
		fillPattern = pattern;
	}

	public void setLineColor(Color c) {
		lineStyle.setColor(c);
	}

	public void setSymbolColor(Color c) {
		symbolStyle.color = c;
	}

	public void setLineWidth(int w) {
		lineStyle.setWidth(w);
	}

	public void setLineCap(int cap) {
		lineStyle.setCap(cap);
	}

	public void setLineJoin(int join) {
		lineStyle.setJoin(join);
	}

	public void setSymbolSize(int size) {
		symbolStyle.setSize(size);
	}

	public JCLineStyle getLineStyle() {
		return lineStyle;
	}

	public JCSymbolStyle getSymbolStyle() {
		return symbolStyle;
	}
}
