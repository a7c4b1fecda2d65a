// Stand-in for the com.klg.jclass chart API: the chart's legend, a title per view and a swatch and label per series.
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCLegend extends JComponent {

	private static final int SWATCH = 12;
	private static final int GAP = 8;

	private JCChart chart;
	private int orientation = 0;
	private int anchor = 0;
	private CellRendererPane pane = new CellRendererPane();

	JCLegend(JCChart chart) {
		this.chart = chart;
		add(pane);
	}

	/** 0 = horizontal, 1 = vertical */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	boolean isVertical() {
		return orientation == 1;
	}

	/** the size the legend needs within this width */
	Dimension measure(int maxWidth) {
		return place(null, maxWidth);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		place(g2, getWidth());
	}

	/** lays the items out within maxWidth and, given a Graphics, draws them */
	private Dimension place(Graphics2D g, int maxWidth) {
		int x = 0, y = 0, lineH = 0, width = 0;
		for (int v = 0; v < chart.getNumDataViews(); v++) {
			ChartDataView view = chart.getDataView(v);
			if (view == null || !view.isVisible() || !view.isVisibleInLegend()) {
				continue;
			}
			int items = view.getNumSeries();
			String title = view.legendTitle();
			for (int i = -1; i < items; i++) {
				ChartDataViewSeries s = null;
				JLabel l;
				if (i < 0) {
					if (title == null || title.length() == 0) {
						continue;
					}
					l = label(title);
				} else {
					s = view.getSeries(i);
					if (!s.visible || !s.visibleInLegend) {
						continue;
					}
					l = label(s.label);
				}
				Dimension d = l.getPreferredSize();
				int w = d.width + (s != null ? SWATCH + 4 : 0);
				int h = Math.max(d.height, SWATCH);
				if (isVertical() || (x > 0 && x + w > maxWidth)) {
					if (x > 0 || isVertical() && y + lineH > 0) {
						y += lineH + (isVertical() ? 2 : 4);
					}
					x = 0;
					lineH = 0;
				}
				if (g != null) {
					int sx = x;
					if (s != null) {
						swatch(g, view, s, sx, y + (h - SWATCH) / 2);
						sx += SWATCH + 4;
					}
					pane.paintComponent(g, l, this, sx, y + (h - d.height) / 2, d.width, d.height, true);
				}
				x += w + GAP;
				lineH = Math.max(lineH, h);
				width = Math.max(width, x - GAP);
			}
		}
		return new Dimension(width, y + lineH);
	}

	private JLabel label(String text) {
		JLabel l = new JLabel(text);
		l.setFont(getFont());
		l.setForeground(chart.getForeground());
		return l;
	}

	private void swatch(Graphics2D g, ChartDataView view, ChartDataViewSeries s, int x, int y) {
		JCChartStyle st = s.getStyle();
		if (view.getChartType() == 0) {
			Color c = st.getLineStyle().color;
			g.setColor(c != null ? c : Color.black);
			g.setStroke(new BasicStroke(3));
			g.drawLine(x, y + SWATCH / 2, x + SWATCH, y + SWATCH / 2);
			g.setStroke(new BasicStroke(1));
		} else {
			g.setColor(st.fillColor != null ? st.fillColor : Color.gray);
			g.fillRect(x, y, SWATCH, SWATCH);
			g.setColor(Color.darkGray);
			g.drawRect(x, y, SWATCH, SWATCH);
		}
	}
}
