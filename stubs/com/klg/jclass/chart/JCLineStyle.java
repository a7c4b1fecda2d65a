// Stand-in for the com.klg.jclass chart API: how a line is stroked.
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class JCLineStyle {

	Color color;
	private int width = 1;
	private int cap = 0;
	private int join = 1;
	private int pattern = 1;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setCap(int cap) {
		this.cap = cap;
	}

	public void setJoin(int join) {
		this.join = join;
	}

	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	Stroke stroke() {
		int c = cap == 1 ? BasicStroke.CAP_ROUND : cap == 2 ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT;
		int j = join == 1 ? BasicStroke.JOIN_ROUND : join == 2 ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
		float w = Math.max(1, width);
		if (pattern > 1) {
			return new BasicStroke(w, c, j, 10f, new float[] {4 * w, 3 * w}, 0f);
		}
		return new BasicStroke(w, c, j);
	}
}
