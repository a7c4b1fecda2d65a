// Stand-in for the com.klg.jclass chart API: the marker drawn at each data point (size 0 draws none).
package com.klg.jclass.chart;

import java.awt.Color;

public class JCSymbolStyle {

	Color color;
	int shape = 1;
	int size = 0;

	public void setShape(int shape) {
		this.shape = shape;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
