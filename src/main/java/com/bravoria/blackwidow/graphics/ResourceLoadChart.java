/*
 * Builds the resource load chart. The base plot chart draws ResourceLoadData in view 0. A
 * HitRateDataView fed by HitRateData is added as view 1; it shares view 0's x axis and has its own
 * "Hit Rate" y axis in the hit-rate color. The constructor then sets the state, configures the
 * legend, creates the output files and writes the HTML file, logging any failure instead of
 * throwing it.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;

import java.awt.Font;
import java.io.File;

public class ResourceLoadChart extends BWPlotChart {

    public ResourceLoadChart(GraphicsProvider provider, boolean active_test) {

         super(new ResourceLoadData(provider), provider.chartDescription, provider.log);
         HitRateDataView dataView = new HitRateDataView(this);
         JCAxis yAxis2 = new JCAxis();
         yAxis2.setFont(new Font("Tahoma",Font.PLAIN,14));
         yAxis2.setForeground(dataView.HitRateColor);
         yAxis2.setVertical(true);
         yAxis2.setPlacement(2);
         JCAxisTitle t = new JCAxisTitle("Hit Rate");
         t.setRotation(3);
         t.setPlacement(1);
         t.setFont(new Font("Tahoma", Font.BOLD, 14));
         yAxis2.setEditable(false);
         yAxis2.setTitle(t);
         yAxis2.setVisible(true);
         dataView.setChartType(0);
         // HitRateData's constructor reads this chart's drillingCriteria.
         dataView.setDataSource(new HitRateData(provider, this));
         // View 1 must be installed here, because HitRateData.updateData looks it up on every
         // refresh.
         chart.setDataView(1, dataView);
         chart.getDataView(1).setYAxis(yAxis2);
         chart.getDataView(1).setXAxis(chart.getDataView(0).getXAxis());
         chart.getChartArea().setYAxis(1, yAxis2);

         setState(active_test);
         try {
              init();
              createOutputFiles(provider);
              updateHtmlFile();
        } catch (Exception e) {
             log.logException("ResourceLoadChart: ", e);
        }
    }

    /**
     * Refreshes both sources: view 0's data and the hit-rate data in view 1.
     */
    public void updateData() {
         dataSource.updateData();
         ((HitRateData)chart.getDataView(1).getDataSource()).updateData();
    }


    /**
     * Matches this chart's slot in GraphicsProvider's chart list.
     */
    protected int getChartType() {
        return(GraphicsProvider.RESOURCE);
    }

    protected void init() {
            chart.getLegend().setAnchor(17);
            chart.getLegend().setFont(new Font("Tahoma", Font.PLAIN, 10));
            chart.getLegend().setOrientation(1);
    }

    protected String getFileNamePrefix() {
        return(new StringBuffer(String.valueOf(chartDesc.imageFileDir)).append(File.separator).append("ResourceLoadChart").toString());
    }

}
