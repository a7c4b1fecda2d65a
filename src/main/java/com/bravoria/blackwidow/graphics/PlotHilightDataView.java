/*
 * Styles the series of a ResourceLoadData view inside batched updates. Each series gets its label
 * from the data source, a palette color and a line width. When the source reports user loads, the
 * last series is styled separately as the user load line.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChartStyle;

import java.awt.Color;

public class PlotHilightDataView extends BWChartDataView {

        String[] labels = null;
        int line_width = 0;
        int show_ul = 0;
        /**
         * Holds 18 colors used in turn by series index. Each full pass through the palette adds 1
         * to the line width, so that series 20 reuses color 2 one pixel wider.
         */
        Color[] seriesColors = {        new Color(10, 210, 120), new Color(9, 172,242),
                                        new Color(150, 10, 240), new Color(220, 10, 150),
                                        new Color(239, 148,35),  new Color(10, 130, 10),
                                        new Color(00, 00,  00),  new Color(130,50,130),
                                        new Color(197,242, 57),  new Color(250, 10, 10),
                                        new Color(64, 128,128),  new Color(145,145,145),
                                        new Color(  0, 61,242),  new Color(255, 51,153),
                                        new Color(204,  0,255),  new Color( 63,249,  0),
                                        new Color( 32,121,255),  new Color(210,110,110)};
        /**
         * Matches the last palette color.
         */
        Color userLoadColor = new Color(210,110,110);
        public PlotHilightDataView(BWChart chart) {
            super(chart);
            setBufferPlotData(true);
            setFastUpdate(true);
            JCChartStyle selectedStyle = getChartStyle(0);
            selectedStyle.setFillPattern(3);
         }

        protected void processDataSeries() {
            int nc = seriesColors.length;
            ResourceLoadData ldata = (ResourceLoadData)getDataSource();
            labels = ldata.labels;
            // Lines are 2 pixels wide when black_widow01() is below 0.75 and 1 pixel otherwise.
            line_width = (ldata.black_widow01() < 0.75) ? 2 : 1;
            setBatched(true);

            // labels must be set first because updateUserLoad reads the last label. Its return
            // value is subtracted below so that the loop skips the user load series.
            show_ul = updateUserLoad();
            int n = getNumSeries()-show_ul;

            for(int i = 0; i < n; i++) {
                ChartDataViewSeries series = getSeries(i);
                series.setLabel(labels[i]);
                series.setVisible(true);
                series.setVisibleInLegend(true);
                series.getStyle().getLineStyle().setWidth(line_width+i/nc);
                series.getStyle().setLineColor(seriesColors[i % nc]);
                series.getStyle().setSymbolColor(seriesColors[i % nc]);
                series.getStyle().getLineStyle().setCap(1);
                series.getStyle().getLineStyle().setJoin(2);
                series.getStyle().getSymbolStyle().setShape(2);
                series.getStyle().getSymbolStyle().setSize(0);
                series.getStyle().setFillPattern(3);
            }
            setBatched(false);
        }

        /**
         * Styles the last series only when ShowUserLoads returns 1. Any value is returned
         * unchanged and subtracted from the series count.
         */
        int updateUserLoad() {
             int lu = ((ResourceLoadData)getDataSource()).ShowUserLoads();
             if (lu == 1){
                  int n = getNumSeries();
                  ChartDataViewSeries series = getSeries(n-1);//last
                  series.setLabel(labels[labels.length - 1]);
                  series.setVisible(true);
                  series.setVisibleInLegend(true);
                  series.getStyle().getLineStyle().setWidth(line_width);
                  series.getStyle().setLineColor(userLoadColor);
                  series.getStyle().setSymbolColor(userLoadColor);
                  series.getStyle().getLineStyle().setCap(1);
                  series.getStyle().getLineStyle().setJoin(2);
                  series.getStyle().getSymbolStyle().setShape(2);
                  series.getStyle().getSymbolStyle().setSize(0);
                  series.getStyle().setFillPattern(3);
             }
             return(lu);
        }
}
