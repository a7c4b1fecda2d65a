// Stand-in for the com.klg.jclass chart API: a text shown on an axis at a value.
package com.klg.jclass.chart;

public class JCValueLabel {

	final double value;
	final String text;

	public JCValueLabel(double value, String text) {
		this.value = value;
		this.text = text;
	}
}
