package com.bravoria.blackwidow.test;

import java.io.Serializable;

/**
 * This class encapsulates data about a frame in a newly arriving response.
 */
public class DOMContext implements Serializable, Cloneable {

	// frame name variable
	private String frameName;

	// frame source variable
	private String frameSrc;

	// constructor - frameInfoIndex w/o name
	public DOMContext(int frameInfoIndex) {
		frameName = "";
		frameSrc = "";
		if (frameInfoIndex == 0)
			frameInfoIndex++;
		frameName = String.valueOf(frameInfoIndex);
	}

	// constructor - frameName and frameSrc
	public DOMContext(String frameName, String frameSrc) {
		this.frameName = frameName;
		this.frameSrc = frameSrc;
	}

	// constructor	- frameInfoIndex and frameName
	public DOMContext(int frameInfoIndex, String frameName, String frameSrc) {
		String s = String.valueOf(frameInfoIndex);
		if (!frameName.equals(""))
			s += "_" + frameName;
		this.frameName = s;
		this.frameSrc = frameSrc;
	}

	// constructor - no-args
	public DOMContext() {
		this("", "");
	}

	public Object clone() {
		DOMContext fi = null;
		try {
			fi = (DOMContext) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return fi;
	}

	// equals - compare two such entities		
	public boolean equals(DOMContext di) {
		if (di != null && frameName.equals(di.getFrameName()) && frameSrc.equals(di.getFrameSrc())) {
			return true;
		}
		return false;
	}

	public String getFrameName() {
		return frameName;
	}

	public String getFrameSrc() {
		return frameSrc;
	}

	// window id is the frame index at the start of the frame name, before any "_"
	public int getWindowId() {
		int end = frameName.indexOf('_');
		String s = end < 0 ? frameName : frameName.substring(0, end);
		return Integer.parseInt(s);
	}

	// readable description of the frame
	public String toString() {
		String s = "";
		s += "name: " + frameName + " ";
		s += "src: " + frameSrc;
		return s;
	}

}
