// Stand-in for the com.klg.jclass chart API: the plot region, drawing the axes, grid, bars or lines of each view and the labels pinned to data points.
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.ArrayList;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCChartArea extends JComponent {

	private static final int TICK = 5;

	private JCChart chart;
	private ArrayList xAxes = new ArrayList();
	private ArrayList yAxes = new ArrayList();
	private CellRendererPane pane = new CellRendererPane();

	JCChartArea(JCChart chart) {
		this.chart = chart;
		xAxes.add(new JCAxis());
		yAxes.add(new JCAxis());
		add(pane);
	}

	public JCAxis getXAxis(int i) {
		return i >= 0 && i < xAxes.size() ? (JCAxis)xAxes.get(i) : null;
	}

	public JCAxis getYAxis(int i) {
		return i >= 0 && i < yAxes.size() ? (JCAxis)yAxes.get(i) : null;
	}

	public void setYAxis(int i, JCAxis axis) {
		while (yAxes.size() <= i) {
			yAxes.add(null);
		}
		yAxes.set(i, axis);
	}

	// ---- one drawn axis: where it sits and what it shows

	private class Placed {
		JCAxis axis;
		boolean vertical;
		boolean far;
		ArrayList ticks;
		int annotation;  // depth of the annotations across the axis
		int titleDepth;  // depth of the title across the axis
		int titleOnTop;  // height of an unturned title put above a vertical axis
	}

	private boolean inverted() {
		ChartDataView v = chart.getDataView(0);
		return v != null && v.isInverted();
	}

	private ArrayList views() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < chart.getNumDataViews(); i++) {
			ChartDataView v = chart.getDataView(i);
			if (v != null && v.getDataSource() != null) {
				list.add(v);
			}
		}
		return list;
	}

	/** sets each axis' bounds from the data of the visible views drawn on it */
	private void fitAxes(ArrayList views) {
		ArrayList all = new ArrayList(xAxes);
		all.addAll(yAxes);
		for (int a = 0; a < all.size(); a++) {
			JCAxis axis = (JCAxis)all.get(a);
			if (axis == null) {
				continue;
			}
			double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
			for (int k = 0; k < views.size(); k++) {
				ChartDataView v = (ChartDataView)views.get(k);
				if (!v.isVisible()) {
					continue;
				}
				boolean stacked = v.getChartType() != 0;
				int n = v.getNumSeries();
				double[] sums = null;
				for (int s = 0; s < n; s++) {
					double[] x = v.xRow(s), y = v.yRow(s);
					if (x == null || y == null) {
						continue;
					}
					int len = Math.min(x.length, y.length);
					if (stacked && sums == null) {
						sums = new double[x.length];
					}
					for (int i = 0; i < len; i++) {
						if (v.getXAxis() == axis) {
							lo = Math.min(lo, x[i]);
							hi = Math.max(hi, x[i]);
						}
						if (v.getYAxis() == axis) {
							double val = y[i];
							if (stacked) {
								sums[i] += y[i];
								val = sums[i];
							}
							lo = Math.min(lo, val);
							hi = Math.max(hi, val);
						}
					}
				}
			}
			axis.fitBounds(lo, hi);
		}
	}

	private Placed place(JCAxis axis, boolean isX, int index, ChartDataView view) {
		Placed p = new Placed();
		p.axis = axis;
		p.vertical = axis.vertical != null ? axis.vertical.booleanValue() : (isX == inverted());
		p.far = axis.placement == 2 || index > 0;
		String[] pl = null;
		double[] px = null;
		if (view != null && view.getDataSource() != null) {
			pl = view.getDataSource().getPointLabels();
			px = view.xRow(0);
		}
		p.ticks = axis.ticks(pl, px);
		boolean turned = axis.annotationRotation != 0;
		for (int i = 0; i < p.ticks.size(); i++) {
			Dimension d = text(((JCAxis.Tick)p.ticks.get(i)).text, axis.font, null).getPreferredSize();
			int across = p.vertical ? (turned ? d.height : d.width) : (turned ? d.width : d.height);
			p.annotation = Math.max(p.annotation, across);
		}
		JCAxisTitle t = axis.getTitle();
		if (t != null && !t.isEmpty()) {
			Dimension d = t.label().getPreferredSize();
			if (!p.vertical) {
				p.titleDepth = d.height + 4;
			} else if (t.rotation == 3) {
				p.titleDepth = d.height + 4;
			} else {
				p.titleOnTop = d.height + 4;
			}
		}
		return p;
	}

	private JLabel text(String s, java.awt.Font font, Color color) {
		JLabel l = new JLabel(s, JLabel.CENTER);
		if (font != null) {
			l.setFont(font);
		}
		l.setForeground(color != null ? color : chart.getForeground());
		return l;
	}

	/** the first visible view drawn on this axis */
	private ChartDataView viewOf(JCAxis axis, ArrayList views) {
		for (int k = 0; k < views.size(); k++) {
			ChartDataView v = (ChartDataView)views.get(k);
			if (v.getXAxis() == axis || v.getYAxis() == axis) {
				return v;
			}
		}
		return null;
	}

	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D)g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ArrayList views = views();
		fitAxes(views);

		ArrayList placed = new ArrayList();
		for (int i = 0; i < xAxes.size(); i++) {
			JCAxis a = (JCAxis)xAxes.get(i);
			if (a != null && a.visible) {
				placed.add(place(a, true, i, viewOf(a, views)));
			}
		}
		for (int i = 0; i < yAxes.size(); i++) {
			JCAxis a = (JCAxis)yAxes.get(i);
			if (a != null && a.visible && (i == 0 || viewOf(a, views) == null || viewOf(a, views).isVisible())) {
				placed.add(place(a, false, i, viewOf(a, views)));
			}
		}

		Insets m = new Insets(12, 12, 8, 20);
		for (int i = 0; i < placed.size(); i++) {
			Placed p = (Placed)placed.get(i);
			int depth = TICK + 3 + Math.max(0, p.axis.gap) + p.annotation + p.titleDepth;
			if (p.vertical && p.far) {
				m.right = Math.max(m.right, depth + 6);
			} else if (p.vertical) {
				m.left = Math.max(m.left, depth + 6);
			} else if (p.far) {
				m.top = Math.max(m.top, depth + 6);
			} else {
				m.bottom = Math.max(m.bottom, depth + 4);
			}
			m.top = Math.max(m.top, p.titleOnTop + 10);
		}
		Rectangle plot = new Rectangle(m.left, m.top, getWidth() - m.left - m.right, getHeight() - m.top - m.bottom);
		if (plot.width <= 0 || plot.height <= 0) {
			g.dispose();
			return;
		}

		for (int i = 0; i < placed.size(); i++) {
			thin((Placed)placed.get(i), plot);
			drawGrid(g, (Placed)placed.get(i), plot);
		}
		Graphics2D gc = (Graphics2D)g.create();
		gc.clip(plot);
		for (int k = 0; k < views.size(); k++) {
			ChartDataView v = (ChartDataView)views.get(k);
			if (v.isVisible()) {
				drawView(gc, v, plot);
			}
		}
		gc.dispose();
		for (int i = 0; i < placed.size(); i++) {
			drawAxis(g, (Placed)placed.get(i), plot);
		}
		drawLabels(g, plot);
		g.dispose();
	}

	/** pixel of a value along an axis drawn across the plot */
	private static double pixel(JCAxis a, double v, boolean vertical, Rectangle plot) {
		double f = (v - a.lo) / (a.hi - a.lo);
		return vertical ? plot.y + plot.height - f * plot.height : plot.x + f * plot.width;
	}

	private double[] toPixel(ChartDataView v, double x, double y, Rectangle plot) {
		boolean inv = v.isInverted();
		double px = pixel(v.getXAxis(), x, inv, plot);
		double py = pixel(v.getYAxis(), y, !inv, plot);
		return inv ? new double[] {py, px} : new double[] {px, py};
	}

	/** drops the annotations that would overlap the one before */
	private void thin(Placed p, Rectangle plot) {
		boolean turned = p.axis.annotationRotation != 0;
		double last = Double.NaN;
		for (int i = 0; i < p.ticks.size(); i++) {
			JCAxis.Tick t = (JCAxis.Tick)p.ticks.get(i);
			Dimension d = text(t.text, p.axis.font, null).getPreferredSize();
			int along = p.vertical == turned ? d.width : d.height;
			double c = pixel(p.axis, t.value, p.vertical, plot);
			if (!Double.isNaN(last) && Math.abs(c - last) < along + 2) {
				p.ticks.remove(i--);
			} else {
				last = c;
			}
		}
	}

	private void drawGrid(Graphics2D g, Placed p, Rectangle plot) {
		if (!p.axis.gridVisible) {
			return;
		}
		JCLineStyle ls = p.axis.getGridStyle().getLineStyle();
		g.setColor(ls.color != null ? ls.color : Color.lightGray);
		g.setStroke(ls.stroke());
		for (int i = 0; i < p.ticks.size(); i++) {
			int c = (int)Math.round(pixel(p.axis, ((JCAxis.Tick)p.ticks.get(i)).value, p.vertical, plot));
			if (p.vertical) {
				g.drawLine(plot.x, c, plot.x + plot.width, c);
			} else {
				g.drawLine(c, plot.y, c, plot.y + plot.height);
			}
		}
		g.setStroke(new BasicStroke(1));
	}

	private void drawView(Graphics2D g, ChartDataView v, Rectangle plot) {
		int n = v.getNumSeries();
		if (v.getChartType() == 0) {
			for (int s = 0; s < n; s++) {
				ChartDataViewSeries series = v.getSeries(s);
				double[] x = v.xRow(s), y = v.yRow(s);
				if (!series.visible || x == null || y == null) {
					continue;
				}
				JCChartStyle st = series.getStyle();
				Path2D.Double path = new Path2D.Double();
				int len = Math.min(x.length, y.length);
				for (int i = Math.max(0, series.firstPoint); i < len; i++) {
					double[] p = toPixel(v, x[i], y[i], plot);
					if (path.getCurrentPoint() == null) {
						path.moveTo(p[0], p[1]);
					} else {
						path.lineTo(p[0], p[1]);
					}
					int size = st.getSymbolStyle().size;
					if (size > 0) {
						g.setColor(st.getSymbolStyle().color != null ? st.getSymbolStyle().color : Color.black);
						g.fillRect((int)p[0] - size / 2, (int)p[1] - size / 2, size, size);
					}
				}
				g.setColor(st.getLineStyle().color != null ? st.getLineStyle().color : Color.black);
				g.setStroke(st.getLineStyle().stroke());
				g.draw(path);
			}
			g.setStroke(new BasicStroke(1));
			return;
		}
		// bars, the series stacked on each point
		double[] x = v.xRow(0);
		if (x == null) {
			return;
		}
		double spacing = Double.MAX_VALUE;
		for (int i = 1; i < x.length; i++) {
			if (x[i] != x[i - 1]) {
				spacing = Math.min(spacing, Math.abs(x[i] - x[i - 1]));
			}
		}
		if (spacing == Double.MAX_VALUE) {
			spacing = (v.getXAxis().hi - v.getXAxis().lo) / 7;
		}
		double half = spacing * 0.65 / 2;
		for (int i = 0; i < x.length; i++) {
			double base = v.getYAxis().origin;
			for (int s = 0; s < n; s++) {
				ChartDataViewSeries series = v.getSeries(s);
				double[] y = v.yRow(s);
				if (y == null || i >= y.length || y[i] == 0) {
					continue;
				}
				double top = base + y[i];
				if (series.visible) {
					double[] a = toPixel(v, x[i] - half, base, plot);
					double[] b = toPixel(v, x[i] + half, top, plot);
					Rectangle r = new Rectangle((int)Math.round(Math.min(a[0], b[0])), (int)Math.round(Math.min(a[1], b[1])),
							(int)Math.round(Math.abs(b[0] - a[0])), (int)Math.round(Math.abs(b[1] - a[1])));
					JCChartStyle st = series.getStyle();
					g.setColor(st.fillColor != null ? st.fillColor : Color.gray);
					g.fill(r);
					g.setColor(Color.darkGray);
					g.draw(r);
				}
				base = top;
			}
		}
	}

	private void drawAxis(Graphics2D g, Placed p, Rectangle plot) {
		JCAxis a = p.axis;
		Color color = a.foreground != null ? a.foreground : chart.getForeground();
		g.setColor(color);
		int edge;
		if (p.vertical) {
			edge = p.far ? plot.x + plot.width : plot.x;
			g.drawLine(edge, plot.y, edge, plot.y + plot.height);
		} else {
			edge = p.far ? plot.y : plot.y + plot.height;
			g.drawLine(plot.x, edge, plot.x + plot.width, edge);
		}
		int dir = p.far ? 1 : -1;  // outwards: right or up when far
		int out = TICK + 3 + Math.max(0, a.gap);
		boolean turned = a.annotationRotation != 0;
		for (int i = 0; i < p.ticks.size(); i++) {
			JCAxis.Tick t = (JCAxis.Tick)p.ticks.get(i);
			int c = (int)Math.round(pixel(a, t.value, p.vertical, plot));
			g.setColor(color);
			JLabel l = text(t.text, a.font, a.foreground);
			Dimension d = l.getPreferredSize();
			if (p.vertical) {
				g.drawLine(edge, c, edge + dir * TICK, c);
				int x = p.far ? edge + out : edge - out - d.width;
				paintText(g, l, x, c - d.height / 2, d, false);
			} else {
				g.drawLine(c, edge, c, edge - dir * TICK);
				int along = turned ? d.height : d.width;
				int across = turned ? d.width : d.height;
				int y = p.far ? edge - out - across : edge + out;
				paintText(g, l, c - along / 2, y, d, turned);
			}
		}
		JCAxisTitle t = a.getTitle();
		if (t == null || t.isEmpty()) {
			return;
		}
		JLabel l = t.label();
		l.setForeground(color);
		Dimension d = l.getPreferredSize();
		if (!p.vertical) {
			int y = p.far ? edge - out - p.annotation - d.height - 2 : edge + out + p.annotation + 2;
			paintText(g, l, plot.x + (plot.width - d.width) / 2, y, d, false);
		} else if (t.rotation == 3) {
			int x = p.far ? edge + out + p.annotation + 2 : edge - out - p.annotation - d.height - 2;
			paintText(g, l, x, plot.y + (plot.height - d.width) / 2, d, true);
		} else {
			int x = p.far ? edge - d.width : Math.max(0, edge - d.width / 2);
			paintText(g, l, x, plot.y - d.height - 6, d, false);
		}
	}

	/** paints a label with its top left corner at x, y; turned reads bottom to top */
	private void paintText(Graphics2D g, JLabel l, int x, int y, Dimension d, boolean turned) {
		if (!turned) {
			pane.paintComponent(g, l, this, x, y, d.width, d.height, true);
			return;
		}
		Graphics2D r = (Graphics2D)g.create();
		r.translate(x, y + d.width);
		r.rotate(-Math.PI / 2);
		pane.paintComponent(r, l, this, 0, 0, d.width, d.height, true);
		r.dispose();
	}

	/** the chart labels attached to data coordinates */
	private void drawLabels(Graphics2D g, Rectangle plot) {
		JCChartLabelManager mgr = chart.getChartLabelManager();
		for (int i = 0; i < mgr.size(); i++) {
			JCChartLabel label = mgr.getChartLabels(i);
			JComponent c = label.getComponent();
			ChartDataView v = label.dataView;
			if (!c.isVisible() || label.attachMethod != 2 || v == null || !v.isVisible()
					|| v.getXAxis() == null || v.getYAxis() == null) {
				continue;
			}
			double[] p = toPixel(v, label.coord.x, label.coord.y, plot);
			Dimension d = c.getPreferredSize();
			int x = (int)Math.round(p[0]) + label.offset.x;
			int y = (int)Math.round(p[1]) + label.offset.y - d.height;
			if (label.anchor == 2) {
				x -= d.width / 2;
			} else if (label.anchor == 3) {
				x -= d.width;
			}
			x = Math.max(0, Math.min(x, getWidth() - d.width));
			y = Math.max(0, Math.min(y, getHeight() - d.height));
			pane.paintComponent(g, c, this, x, y, d.width, d.height, true);
		}
	}
}
