// Stand-in for the com.klg.jclass chart API: a change of a chart data source (type 12 = data reset).
package com.klg.jclass.chart;

import java.util.EventObject;

public class ChartDataEvent extends EventObject {

	public static final int RESET = 12;

	private int type;

	public ChartDataEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
