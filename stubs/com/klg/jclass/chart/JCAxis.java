// Stand-in for the com.klg.jclass chart API: an axis with its bounds, annotations (numbers, value labels or point labels), title and grid.
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;

public class JCAxis {

	/** annotation methods */
	static final int VALUE = 0;
	static final int VALUE_LABELS = 1;
	static final int POINT_LABELS = 3;

	int annotationMethod = VALUE;
	double origin = 0;
	private Double min;
	private Double max;
	Font font;
	Color foreground;
	int annotationRotation = 0;
	private JCAxisTitle title = new JCAxisTitle("");
	int gap = 0;
	boolean gridVisible = false;
	private JCChartStyle gridStyle = new JCChartStyle(Color.lightGray);
	double numSpacing = 0;
	double tickSpacing = 0;
	private ArrayList valueLabels = new ArrayList();
	Boolean vertical;
	int placement = 0;
	private boolean editable = true;
	boolean visible = true;

	/** the bounds in use, from setMin/setMax or else from the data */
	double lo = 0, hi = 1;

	public JCAxis() {
	}

	public void setAnnotationMethod(int method) {
		annotationMethod = method;
	}

	public void setOrigin(double origin) {
		this.origin = origin;
	}

	public void setMin(double min) {
		this.min = new Double(min);
	}

	public void setMax(double max) {
		this.max = new Double(max);
	}

	public double getMax() {
		return max != null ? max.doubleValue() : hi;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	/** 1 = annotations turned 90 degrees */
	public void setAnnotationRotation(int rotation) {
		annotationRotation = rotation;
	}

	public void setTitle(JCAxisTitle title) {
		this.title = title;
	}

	public JCAxisTitle getTitle() {
		return title;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	public void setGridVisible(boolean b) {
		gridVisible = b;
	}

	public JCChartStyle getGridStyle() {
		return gridStyle;
	}

	public void setNumSpacing(double d) {
		numSpacing = d;
	}

	public void setTickSpacing(double d) {
		tickSpacing = d;
	}

	public void setValueLabels(int i, JCValueLabel label) {
		while (valueLabels.size() <= i) {
			valueLabels.add(null);
		}
		valueLabels.set(i, label);
	}

	public void setVertical(boolean b) {
		vertical = Boolean.valueOf(b);
	}

	/** 2 = on the far (right or top) side */
	public void setPlacement(int placement) {
		this.placement = placement;
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	/** fixes the bounds in use from the set ones and the data range [dmin, dmax] */
	void fitBounds(double dmin, double dmax) {
		if (dmin > dmax) {
			dmin = 0;
			dmax = 1;
		}
		if (min == null) {
			dmin = Math.min(dmin, 0);
		}
		double step = niceStep((max != null ? max.doubleValue() : dmax) - (min != null ? min.doubleValue() : dmin));
		lo = min != null ? min.doubleValue() : Math.floor(dmin / step) * step;
		hi = max != null ? max.doubleValue() : Math.ceil(dmax / step) * step;
		if (hi <= lo) {
			hi = lo + (max == null ? step : 1);
		}
	}

	private static double niceStep(double range) {
		if (!(range > 0)) {
			return 1;
		}
		double raw = range / 5;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double r = raw / mag;
		return (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * mag;
	}

	/** an annotation: its value on the axis and its text */
	static class Tick {
		final double value;
		final String text;

		Tick(double value, String text) {
			this.value = value;
			this.text = text;
		}
	}

	/** the annotations between lo and hi; point labels are placed at the x values given */
	ArrayList ticks(String[] pointLabels, double[] pointX) {
		ArrayList ticks = new ArrayList();
		if (annotationMethod == VALUE_LABELS) {
			for (int i = 0; i < valueLabels.size(); i++) {
				JCValueLabel v = (JCValueLabel)valueLabels.get(i);
				if (v != null && v.value >= lo && v.value <= hi) {
					ticks.add(new Tick(v.value, v.text));
				}
			}
			return ticks;
		}
		if (annotationMethod == POINT_LABELS) {
			if (pointLabels != null && pointX != null) {
				for (int i = 0; i < pointLabels.length && i < pointX.length; i++) {
					if (pointLabels[i] != null && pointX[i] >= lo && pointX[i] <= hi) {
						ticks.add(new Tick(pointX[i], pointLabels[i]));
					}
				}
			}
			return ticks;
		}
		double step = numSpacing > 0 ? numSpacing : niceStep(hi - lo);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(step >= 1 ? 0 : (int)Math.ceil(-Math.log10(step)));
		nf.setGroupingUsed(false);
		double first = Math.ceil((lo - 1e-9 * step) / step) * step;
		for (int k = 0; first + k * step <= hi + 1e-9 * step; k++) {
			double v = first + k * step + 0.0;  // no "-0"
			ticks.add(new Tick(v, nf.format(v)));
		}
		return ticks;
	}
}
