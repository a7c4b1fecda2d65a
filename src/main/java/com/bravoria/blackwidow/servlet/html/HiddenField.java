package com.bravoria.blackwidow.servlet.html;

/**
 * 
 * This class allows you to create a hidden form field.
 * 
 */
public class HiddenField extends TextField {
	//--------------------------------------------------------------------------
	/**
	 * Instantiates a HiddenField object.
	 * 
	 * @param n The name of the HTML element
	 */
	public HiddenField(String n) {
		super(n);
	}
	//--------------------------------------------------------------------------	
	/**
	 * Instantiates a HiddenField object.
	 * 
	 * @param n The name of the HTML element
	 * @param v The value of the HTML element   
	 */
	public HiddenField(String n, String v) {
		super(n,v);
	}	
	//--------------------------------------------------------------------------	
	/**
	 * Returns "hidden"
	 */
	public String getTypeString() {
		return "hidden";
	}

}
