// Stand-in for the com.klg.jclass chart API: the title of an axis, plain or HTML, optionally read bottom to top.
package com.klg.jclass.chart;

import java.awt.Font;

import javax.swing.JLabel;

public class JCAxisTitle {

	String text;
	Font font;
	int rotation = 0;
	private int placement = 0;
	private int left = 0;
	private int width = -1;

	public JCAxisTitle(String text) {
		this.text = text;
	}

	public void setText(String text, boolean update) {
		this.text = text;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/** 3 = vertical, read bottom to top */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setPlacement(int placement) {
		this.placement = placement;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	/** the width of the text, unless one was set */
	public int getWidth() {
		if (width >= 0) {
			return width;
		}
		return label().getPreferredSize().width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	boolean isEmpty() {
		return text == null || text.length() == 0;
	}

	/** a label painting the text, as wide as getWidth() */
	JLabel label() {
		JLabel l = new JLabel(text == null ? "" : text, JLabel.CENTER);
		if (font != null) {
			l.setFont(font);
		}
		return l;
	}
}
