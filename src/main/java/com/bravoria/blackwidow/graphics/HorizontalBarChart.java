/*
 * Sets up a bar chart whose data view is inverted so the bars run horizontally. The y axis runs
 * from 0 to 140 with ticks every 20, the x axis from 0 to 100, and both use Tahoma fonts and
 * titles taken from the data source. Each y tick gets an HTML label showing the tick value and,
 * below it, that percentage of the data source's requirement in seconds.
 */
package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCValueLabel;
import com.bravoria.blackwidow.server.BWServerLog;

import java.awt.Font;
import java.io.File;
import java.text.NumberFormat;

public class HorizontalBarChart extends BWBarChart {

    /**
     * The view is inverted before init so that the axis setup applies to the inverted layout.
     */
    public HorizontalBarChart(BWBarDataSource _dataSource, HilightChartDescription _desc, BWServerLog _log) {
        super(_dataSource, _desc, _log);
        chart.getDataView(0).setInverted(true);
        init();
    }

    protected void init() {
            JCAxis yAxis = chart.getChartArea().getYAxis(0);

            yAxis.setAnnotationMethod(1);
            yAxis.setMin(0.0);
            yAxis.setMax(140.);
            yAxis.setNumSpacing(20.);
            yAxis.setTickSpacing(20.);

            JCAxis xAxis = chart.getChartArea().getXAxis(0);
            xAxis.setMin(0.0);
            xAxis.setMax(100.);

            yAxis.setTitle(new JCAxisTitle(((BWBarDataSource)dataSource).getYTitle()));
            xAxis.setTitle(new JCAxisTitle(((BWBarDataSource)dataSource).getXTitle()));

            // Widens the y axis title by 32 to fit the two-line tick labels.
            yAxis.getTitle().setWidth(yAxis.getTitle().getWidth() +32);

            yAxis.setFont(new Font("Tahoma",Font.PLAIN,14));
            yAxis.getTitle().setFont(new Font("Tahoma",Font.BOLD,14));
            xAxis.setFont(new Font("Tahoma",Font.PLAIN,14));
            xAxis.getTitle().setFont(new Font("Tahoma",Font.BOLD,14));

            // a tenth of the requirement, used to label the percentage ticks in seconds
            double requirement = ((BWBarDataSource)dataSource).GetRequirement() / 10.;

            String s1 = new String(new StringBuffer("<html><p align='center'><font")
            .append(BWChart.GetFontFamily())
            .append(BWChart.GetTextColor())
            .append("size='2'>").toString());
            String s2 = new String("</html>");
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);
            nf.setParseIntegerOnly(false);

            // Builds eight labels for ticks 0 to 140. Since requirement is a tenth of
            // GetRequirement, the seconds value is GetRequirement times 20i/100: with
            // GetRequirement 5 and i=3, the label shows 60 and (3.0s).
            for(int i = 0; i < 8; i++) {
                String label = new StringBuffer(s1)
                    .append(Long.toString(20*i))
                    .toString();

                label = new StringBuffer(label)
                    .append("<br><p align='center'><font")
                    .append(BWChart.GetFontFamily())
                    .append("size='1'>(")
                    .toString();

                String s6 = nf.format(requirement * i * 2.);
                label = new StringBuffer(label).append(s6).toString();

                label = new StringBuffer(label)
                    .append("s)")
                    .toString();

                label = new StringBuffer(label)
                    .append(s2)
                    .toString();

                // Places each label at its own tick value, 20*i.
                yAxis.setValueLabels(i, new JCValueLabel(i*20, label));
            }
            yAxis.setGap(-999);
            initChartLabels(5);
            chart.update();
    }
    protected String getFileNamePrefix() {
        return(new StringBuffer(String.valueOf(chartDesc.imageFileDir)).append(File.separator).append("HorizontalBarChart").toString());
    }

    protected int getChartType(){
        return(1);
    }
}
