// Stand-in for the com.klg.jclass chart API: a point in data coordinates.
package com.klg.jclass.chart;

public class JCDataCoord {

	final double x;
	final double y;

	public JCDataCoord(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
