package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCDataCoord;
import com.bravoria.blackwidow.server.BWServerLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;

///////////////////////////////////////////////////////////////////////////////
//	Class:			BWBarChart
//	Description:	Base class for all vertical bar chart classes.
///////////////////////////////////////////////////////////////////////////////
public abstract class BWBarChart extends BWChart {

///////////////////////////////////////////////////////////////////////////////
//	Constructor:		BWBarChart
//	Description:		Base class constructor.
//---------------------------------------------------------------------------
	public BWBarChart(BWBarDataSource dataSource, HilightChartDescription chartDesc, BWServerLog log ) {

		super(dataSource, chartDesc, log);

		final String category= "Response time";

		// Configure the chart
		dataSource.theChart = this;
		chart.setBackground(Color.white);
		chart.setForeground(BWChart.m_textColor);

		// Add a Bar Hilight Data View
		chart.removeDataView(0);
		chart.setDataView(0, new BarHilightDataView(this,
												   chartDesc.goodColor,
												   chartDesc.borderlineColor,
												   chartDesc.badColor,
												   chartDesc.goodLabel,
												   chartDesc.borderlineLabel,
												   chartDesc.badLabel) );

		chart.getDataView(0).setChartType(10);
		// Assign a category name to the bar chart
		String catName = "<html><font" + GetFontFamily() +
				"size='2'" + GetTextColor() + "><b>" + category +
				":&nbsp;&nbsp;";
		chart.getDataView(0).setName( catName);

		this.dataSource = dataSource;
		chart.getDataView(0).setDataSource(this.dataSource);

		// Configure the x axis
		JCAxis axis = chart.getChartArea().getXAxis(0);
		axis.setAnnotationMethod(3);
		axis.setOrigin( 0.0 );
		axis.setMin(0);

		//Configure the y axis
		axis = chart.getChartArea().getYAxis(0);
		axis.setAnnotationMethod(1);
		axis.setOrigin( 0.0 );
		axis.setMin(0);

		// Setup the legend
		chart.getLegend().setOrientation(0);
		chart.getLegend().setAnchor(17);
		chart.getLegend().setFont(new Font("Tahoma", Font.PLAIN, 14));
	}

///////////////////////////////////////////////////////////////////////////////
//	Method:			initChartLabels(int)
//	Description:	Initializes (sets text value and properties) the labels.
//---------------------------------------------------------------------------
protected void initChartLabels( int transactionCount ) {
	// put chart labels in place
	// add a label to the chart
	JCChartLabel label[] = new JCChartLabel[transactionCount];
	for (int i = 0; i < label.length; i++) {
	    label[i] = new JCChartLabel(Integer.toString(i));
	    label[i].getComponent().setFont(new Font("Tahoma", 1, 10));
	    label[i].getComponent().setOpaque(true);
		label[i].getComponent().setBackground(new Color( 49, 101, 206));
		label[i].getComponent().setForeground(Color.white);
	    label[i].getComponent().setBorder(BorderFactory.createEtchedBorder());
	    label[i].setAttachMethod(2);
	    label[i].setDataView(chart.getDataView(0));
	    label[i].setDataCoord(new JCDataCoord(0.0, 0.0));
	    if( !chart.getDataView(0).isInverted() ){
		    label[i].setOffset(new Point(0, -5));
	    }else
		    label[i].setOffset(new Point(0, 5));

	    label[i].setAnchor(2);
		chart.getChartLabelManager().addChartLabel(label[i]);
	}
}

///////////////////////////////////////////////////////////////////////////////
//	Method:			resizeChartArea(int, boolean)
//	Description:	Resize the chart and update if requested.
//---------------------------------------------------------------------------
protected void resizeChartArea( int maxStringSize, boolean refreshChart ) {
	Rectangle rec = chart.getLayoutHints(chart.getChartArea());
	rec.setSize(maxStringSize, rec.height);
	chart.setLayoutHints(chart.getChartArea(), rec);

	// refresh our chart
	if( refreshChart )
		chart.update();
}

///////////////////////////////////////////////////////////////////////////////
//	Method:			setChartLabel(int, String, double, double)
//	Description:	Sets the text, visibility and position of a chart label;
//					returns false if the label does not exist.
//---------------------------------------------------------------------------
boolean setChartLabel( int transactionID, String strValue, double dataX, double dataY) {

	JCChartLabel label = null;

	label = chart.getChartLabelManager().getChartLabels(transactionID);
	if (label == null) {
		return false;
	}

	if( strValue == null ) {
		label.getComponent().setVisible(false);
	} else {
		if( chart.getDataView(0).isInverted() ) {
			JCAxis yAxis = chart.getDataView(0).getYAxis();
			if( dataY > (yAxis.getMax() - 10) ) {
				dataY = yAxis.getMax();
				label.setAnchor(3);
			}else if( dataY < 10 ) {
				dataY = 0;
				label.setAnchor(1);
			}else {
				label.setAnchor(2);
			}
		}

		label.getComponent().setVisible(true);
		label.setText(strValue);
		label.setDataCoord(new JCDataCoord(dataX, dataY));
	}

	return true;
}

///////////////////////////////////////////////////////////////////////////////
//	Method:			writeToFile()
//	Description:	Method to write to the formatted output file.
//---------------------------------------------------------------------------
public void writeToFile() {

	// set the axis titles
	chart.setBatched( true );
	String testID = ((BWBarDataSource)dataSource).getYTitle();
	chart.getChartArea().getYAxis(0).getTitle().setText(testID, true);
	String testName = ((BWBarDataSource)dataSource).getXTitle();
	chart.getChartArea().getXAxis(0).getTitle().setText(testName, true);
	chart.setBatched( false );

	super.writeToFile();
}

}
