/*
 * Supplies the hit-rate series for ResourceLoadChart's second data view. updateData shows or hides
 * that view and its axis according to the criteria's page hit rate flag. When the flag is on, it
 * fetches the test's agent names, builds a "Page Loads" series for the first agent with
 * makeResults, and turns it into differences between consecutive points. It then adds a 12-term
 * moving average as the second y series.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.ChartDataView;
import com.bravoria.blackwidow.server.ResourceManager;

class HitRateData extends BWPlotDataSource {


       private static String name = "";

       public static final int Terms = 12;

       protected String[] labels ;

       public HitRateData(GraphicsProvider provider, ResourceLoadChart chart) {
           super(Long.valueOf(provider.testRunId), provider.chartDescription.updateInterval);
           log = provider.log;
           resourceNames = provider.resourceMap;
           theChart = chart;
           init();
       }


       /**
        * Each output point averages TermY inputs starting TermY/2 before it, and indices past
        * either end are clamped. With TermY 4 at i=0, this reads indices 0,0,0,1. If TermY is not
        * shorter than the data, it is cut to half the length; for 10 points, 12 becomes 5.
        */
       void createMovingAverage(int TermY)
       {
               //check index boundaries
               if(TermY >= ydata[0].length) TermY = ydata[0].length/2;
               // Zero or one data point gives a window of 0, and ydata[1] is then not built.
               if(TermY == 0) return;

               ydata[1] = new double[ydata[0].length];
               double sum=0;

               for (int i=0; i<ydata[1].length; i++){
                   sum=0;
                   //calculate moving average
                   for (int j=0; j<TermY; j++){

                        int n=i-TermY/2+j;
                        if (n<0) n=0;
                        else
                             if (n>=ydata[0].length) n=ydata[0].length-1;

                             sum += ydata[0][n];
                       }

                       ydata[1][i] = sum/(double)TermY;
               }


               //move linearly to be symmetrical with points "x(i)-y(i)"

               for (int i=0; i<ydata[1].length-1; i++){
                    // Averages each point with its next neighbour in place, which shifts the curve
                    // half a step; the last point keeps its value.
                    ydata[1][i] = (ydata[1][i]+ydata[1][i+1])/2.;
               }

       }


       public String getXTitle() {
           return "User Load";
       }

       public String getYTitle() {
           return "% Threshold";
       }

       protected void init() {
               setName("HitRate");
               criteria = theChart.drillingCriteria();
       }

       protected void updateData() {
            boolean show = getDrillingCriteria().showPageHitRate();
            ChartDataView dv = theChart.chart.getDataView(1);
            if (dv == null) return;
            dv.setVisible(show);
            dv.getYAxis().setVisible(show);
            if (!show) return;
            try {
                 agents = ResourceManager.getAgentNames(criteria.GetTestRunId());
                 filterAgentNames();
            } catch (
              Exception e) {
                 log.logException(e);
                 return;
           }
            labels           = new String[1];
            xdata              = new double[1][];
            ydata              = new double[2][];

           makeResults(0, agents[0], new String("Page Loads"));

           // Runs downward so that each point subtracts its predecessor before the predecessor is
           // overwritten. Negative steps become 0: [3,5,4,9] gives [0,2,0,5].
           for(int i=ydata[0].length - 1; i > 0; i--) {
               ydata[0][i] = Math.max(0, ydata[0][i] - ydata[0][i-1]);
           }
           ydata[0][0] = 0;

           createMovingAverage(Terms);

            // Starts the x axis at the first data point.
            theChart.chart.getChartArea().getXAxis(0).setMin(xdata[0][0]);

            setData(xdata, ydata);
       }
   }
