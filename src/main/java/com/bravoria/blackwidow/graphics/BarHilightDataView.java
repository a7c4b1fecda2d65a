package com.bravoria.blackwidow.graphics;

import java.awt.Color;

/**
 * Defines the color and label of data series for a bar chart
 */
public class BarHilightDataView extends BWChartDataView {

	/**
	 * Creates a Hilight Data View Object
	 */
	public BarHilightDataView(BWBarChart parent, Color good, Color bordeline, Color defect, String goodLabel, String borderlineLabel, String defectLabel) {
		super(parent);
		goodColor = good;
		this.goodLabel = goodLabel;
		borderlineColor = bordeline;
		this.borderlineLabel = borderlineLabel;
		badColor = defect;
		this.badLabel = defectLabel;
	}
	
	/** Processes the properties of the DataSeries: all but the last two series get the good
	color and label, the next to last gets the borderline color and label, and the last gets
	the bad color and label. */
	protected void processDataSeries() {
		if (getNumSeries() < 2) {
			return;
		}
		int seriesIndex = 0;
		    
		while (seriesIndex < getNumSeries() - 2) {
            getSeries(seriesIndex).getStyle().setFillColor(goodColor);
            getSeries(seriesIndex).setLabel(goodLabel);
			getSeries(seriesIndex).setVisibleInLegend(true);
			seriesIndex++;
		}

        getSeries(seriesIndex).getStyle().setFillColor(borderlineColor);
        getSeries(seriesIndex).setLabel(borderlineLabel);
		getSeries(seriesIndex).setVisibleInLegend(true);
		seriesIndex++;
		
		getSeries(seriesIndex).getStyle().setFillColor(badColor);
		getSeries(seriesIndex).setLabel(badLabel);
		getSeries(seriesIndex).setVisibleInLegend(true);
	}

	protected Color goodColor;
	protected Color borderlineColor;
	protected Color badColor;
	protected String goodLabel;
	protected String borderlineLabel;
	protected String badLabel;

}
