// Stand-in for the com.klg.jclass chart API: the chart component, holding a header, a legend, the chart area with its axes, the data views and the chart labels.
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCChart extends JComponent {

	private JLabel header = new JLabel("", JLabel.CENTER);
	private JCLegend legend = new JCLegend(this);
	private JCChartArea chartArea = new JCChartArea(this);
	private JCChartLabelManager labelManager = new JCChartLabelManager();
	private ArrayList views = new ArrayList();
	private HashMap hints = new HashMap();

	public JCChart() {
		setLayout(null);
		setOpaque(true);
		setBackground(Color.white);
		add(header);
		add(legend);
		add(chartArea);
		setDataView(0, new ChartDataView());
	}

	public JComponent getHeader() {
		return header;
	}

	public JCLegend getLegend() {
		return legend;
	}

	public JCChartArea getChartArea() {
		return chartArea;
	}

	public JCChartLabelManager getChartLabelManager() {
		return labelManager;
	}

	public void removeDataView(int i) {
		if (i >= 0 && i < views.size()) {
			views.remove(i);
		}
	}

	/** puts the view at index i; a view without axes gets the area's first X and Y axes */
	public void setDataView(int i, ChartDataView view) {
		while (views.size() <= i) {
			views.add(null);
		}
		views.set(i, view);
		if (view != null) {
			view.chart = this;
			if (view.getXAxis() == null) {
				view.setXAxis(chartArea.getXAxis(0));
			}
			if (view.getYAxis() == null) {
				view.setYAxis(chartArea.getYAxis(0));
			}
		}
	}

	/** the view at index i, or null */
	public ChartDataView getDataView(int i) {
		return i >= 0 && i < views.size() ? (ChartDataView)views.get(i) : null;
	}

	int getNumDataViews() {
		return views.size();
	}

	public Rectangle getLayoutHints(Component c) {
		Rectangle r = (Rectangle)hints.get(c);
		return r != null ? new Rectangle(r) : c.getBounds();
	}

	/** a width or height above 0 in the hint asks for that size of the component */
	public void setLayoutHints(Component c, Rectangle r) {
		hints.put(c, new Rectangle(r));
	}

	public void update() {
		revalidate();
		repaint();
	}

	public void setBatched(boolean b) {
	}

	public void setChanged(boolean changed, int what) {
		if (changed) {
			repaint();
		}
	}

	/** header on top, a horizontal legend below or a vertical one on the right, the chart area in between */
	public void doLayout() {
		int w = getWidth(), h = getHeight();
		int top = 0, bottom = h, right = w;
		if (header.isVisible()) {
			header.setForeground(getForeground());
			int hh = header.getPreferredSize().height;
			header.setBounds(0, 0, w, hh);
			top = hh;
		}
		if (legend.isVisible()) {
			Dimension d = legend.measure(legend.isVertical() ? w / 3 : w - 20);
			if (legend.isVertical()) {
				legend.setBounds(w - d.width - 5, top, d.width, bottom - top);
				right = w - d.width - 10;
			} else {
				legend.setBounds((w - d.width) / 2, h - d.height - 5, d.width, d.height);
				bottom = h - d.height - 10;
			}
		}
		Rectangle area = new Rectangle(0, top, right, bottom - top);
		Rectangle hint = (Rectangle)hints.get(chartArea);
		if (hint != null && hint.width > 0 && hint.width < area.width) {
			area.x += (area.width - hint.width) / 2;
			area.width = hint.width;
		}
		if (hint != null && hint.height > 0 && hint.height < area.height) {
			area.height = hint.height;
		}
		chartArea.setBounds(area);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
