// Stand-in for the com.klg.jclass chart API: the chart's labels, by the order they were added.
package com.klg.jclass.chart;

import java.util.ArrayList;

public class JCChartLabelManager {

	private ArrayList labels = new ArrayList();

	public void addChartLabel(JCChartLabel label) {
		labels.add(label);
	}

	/** the label added at this index, or null */
	public JCChartLabel getChartLabels(int i) {
		return i >= 0 && i < labels.size() ? (JCChartLabel)labels.get(i) : null;
	}

	int size() {
		return labels.size();
	}
}
