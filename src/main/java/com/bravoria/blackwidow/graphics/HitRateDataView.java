/*
 * Styles the hit-rate view inside batched updates. Series 0 is drawn thinly and filled in purple
 * and kept out of the legend. Series 1, the moving average, is a 3 pixel line in the same color.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChartStyle;

import java.awt.Color;

public class HitRateDataView extends BWChartDataView {

        String[] labels = null;
        int line_width = 0;
        /**
         * ResourceLoadChart also uses this color for the Hit Rate axis, so the axis matches the
         * series.
         */
        Color HitRateColor = new Color(153, 0, 153);

        public HitRateDataView(BWChart chart) {
              super(chart);
              setBufferPlotData(true);
              setFastUpdate(true);
              JCChartStyle selectedStyle = getChartStyle(0);
              selectedStyle.setFillPattern(3);
        }

        protected void processDataSeries() {

             HitRateData ldata = (HitRateData)getDataSource();
             labels = ldata.labels;
             setBatched(true);
             setVisibleInLegend(false);

             // Hit Rate
             ChartDataViewSeries series = getSeries(0);
             series.setVisible(true);
             series.setVisibleInLegend(false);
             series.getStyle().getLineStyle().setWidth(1);
             series.getStyle().setLineColor(HitRateColor);
             series.getStyle().setSymbolColor(HitRateColor);
             series.getStyle().getLineStyle().setCap(1);
             series.getStyle().getLineStyle().setJoin(2);
             series.getStyle().getSymbolStyle().setShape(2);
             series.getStyle().getSymbolStyle().setSize(0);
             series.getStyle().setFillPattern(2);
             series.getStyle().setFillColor(HitRateColor);

            // Moving Average
             ChartDataViewSeries vs = getSeries(1);
             JCChartStyle astyle = vs.getStyle();
             astyle.setLineWidth(3);
             astyle.setLineCap(1);
             astyle.setLineJoin(1);
             astyle.setSymbolSize(0);
             astyle.setLineColor(HitRateColor);

             // When black_widow01() is at least 1.0, the average line starts at point 6, which is
             // half of HitRateData.Terms.
             if (ldata.black_widow01() >= 1.0)
                  vs.setFirstPoint(6);
             else
                  vs.setFirstPoint(0);

             setBatched(false);
       }
}
