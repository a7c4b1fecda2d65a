/*
 * Builds a plot chart on top of BWChart, wiring a BWPlotDataSource into a PlotHilightDataView and
 * styling both axes. The constructor links the data source back to the chart, swaps the default
 * view at index 0 for the custom one, binds the source, then sets up the x axis ("Test duration")
 * and y axis ("Load") with one shared grid style. initChartLabels creates a fixed set of labels;
 * setChartLabel later fills or hides them by index.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCDataCoord;
import com.bravoria.blackwidow.server.BWServerLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;

public abstract class BWPlotChart extends BWChart {

	protected Long ownerTestId;

	public BWPlotChart(BWPlotDataSource ds, HilightChartDescription cd, BWServerLog lg) {
		super(ds, cd, lg);
		// makeResults in the data source reads theChart.m_newChart, so this back link must exist
		// before any data is built.
		ds.theChart = this;
		chart.setBackground(Color.white);
		chart.setForeground(m_textColor);

       // replace the default dataview with our custom implementation
		chart.removeDataView(0);
        // Removing view 0 first lets the replacement take index 0, which every later
        // getDataView(0) call in this class relies on.
        ChartDataView dataView = new PlotHilightDataView(this);
        chart.setDataView(0, dataView);
	    chart.getDataView(0).setChartType(0);

		dataSource = ds;
		chart.getDataView(0).setDataSource(dataSource);

        JCAxis xAxis =chart.getChartArea().getXAxis(0);
		xAxis.setFont(new Font("Tahoma", Font.PLAIN,12));
		xAxis.setAnnotationMethod(3);
        xAxis.setAnnotationRotation(1);
		JCAxisTitle xHeader = new JCAxisTitle("Test duration");
		xHeader.setFont(new Font("Tahoma", Font.BOLD, 14));
		xAxis.setTitle(xHeader);
		xAxis.setOrigin(0);
		xAxis.setMin(0);
		xAxis.setGap(3);
		SetGridProperties(xAxis);

        JCAxis yAxis = chart.getChartArea().getYAxis(0);
		yAxis.setMin(0);
		yAxis.setFont(new Font("Tahoma", Font.PLAIN,12));
		JCAxisTitle yHeader = new JCAxisTitle("Load");
		yHeader.setRotation(3);
		yHeader.setPlacement(2);
		yHeader.setFont(new Font("Tahoma", Font.BOLD, 14));
		yAxis.setTitle(yHeader);

		// Binding the styled y axis to view 0 makes the data plot against it rather than an
		// unstyled default.
		chart.getDataView(0).setYAxis(yAxis);
		SetGridProperties(yAxis);

	}
	/**
	 * Gives either axis the same light green-grey grid, 1 pixel wide; the constructor applies it
	 * to both x and y.
	 */
	void SetGridProperties(JCAxis axis) {
		axis.setGridVisible(true);
		axis.getGridStyle().getLineStyle().setColor(new Color(210,220,210));
		axis.getGridStyle().setLineWidth(1);
		axis.getGridStyle().getLineStyle().setPattern(1);
		axis.getGridStyle().getLineStyle().setCap(0);
		axis.getGridStyle().setLineJoin(1);
	}

	/**
	 * Creates n labels named "0" to "n-1" at data coordinate (0,0); their order in the label
	 * manager is the index setChartLabel uses, so this must run first. The 5-pixel vertical offset
	 * flips sign when the view is inverted.
	 */
	protected void initChartLabels(int n) {
		for (int i = 0; i < n; ++i) {
			JCChartLabel label = new JCChartLabel(Integer.toString(i));
			label.setAttachMethod(2);
			label.setDataView(chart.getDataView(0));
			label.setDataCoord(new JCDataCoord(0, 0));
			if (! chart.getDataView(0).isInverted()) {
				label.setOffset(new Point(0, - 5));
			} else {
				label.setOffset(new Point(0, 5));
			}
			 label.setAnchor(2);
			label.getComponent().setOpaque(true);
			label.getComponent().setBackground(new Color(0,16,164));
			label.getComponent().setForeground(Color.white);
			label.getComponent().setBorder(BorderFactory.createEtchedBorder());
			chart.getChartLabelManager().addChartLabel(label);
		}
	}

	/**
	 * Grows the chart area's height by dy and moves it up by dy, so its bottom edge stays fixed:
	 * an area at y=50 with height 300 and dy=20 becomes y=30, height 320, still ending at 350.
	 */
	protected void resizeChartArea(int dx, int dy,boolean bUpdate){
			System.err.println("resize called");
			Dimension d = chart.getChartArea().getSize();
			System.err.println("setting size "+d.toString());
			d.setSize(d.width,d.height+dy);
			System.err.println("setting size "+d.toString());
			chart.getChartArea().setSize(d);
			d = chart.getChartArea().getSize();
			System.err.println("setting size "+d.toString());
			Point p = chart.getChartArea().getLocation();
			System.err.println("setting location "+p.toString());
			p.setLocation(p.x,p.y-dy);
			System.err.println("setting location "+p.toString());
			chart.getChartArea().setLocation(p);
			p = chart.getChartArea().getLocation();
			System.err.println("setting location "+p.toString());

			// With bUpdate false, the caller is left to refresh the chart itself.
			if(bUpdate) chart.update();

	}

	/**
	 * Returns false when no label exists at index i; null text hides the label rather than
	 * removing it, so a later call can show it again with new text and position.
	 */
	boolean setChartLabel(int i, String s, double x, double y)
	{
		JCChartLabel label = chart.getChartLabelManager().getChartLabels(i);
		if (label == null) return false;
		if (s == null) {
			label.getComponent().setVisible(false);
		} else {
			label.getComponent().setVisible(true);
			label.setText(s);
			label.setDataCoord(new JCDataCoord(x, y));
		}
		return true;
	}

}
