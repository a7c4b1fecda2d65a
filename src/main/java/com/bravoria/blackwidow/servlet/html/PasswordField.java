package com.bravoria.blackwidow.servlet.html;

/**
 * 
 * This class allows you to create a password form field.
 * 
 */
public class PasswordField extends TextField {
	//--------------------------------------------------------------------------
	/**
	 * Instantiates a PasswordField object.
	 * 
	 * @param n The name of the HTML element
	 */
	public PasswordField(String n) {
		super(n);
	}
	//--------------------------------------------------------------------------	
	/**
	 * Instantiates a PasswordField object.
	 * 
	 * @param n            The name of the HTML element
	 * @param defaultValue The default value of the HTML element   
	 */
	public PasswordField(String n, String defaultValue) {
		super(n, defaultValue);
	}
	//--------------------------------------------------------------------------	
	/**
	 * Instantiates a PasswordField object.
	 * 
	 * @param n            The name of the HTML element
	 * @param defaultValue The default value of the HTML element       
	 * @param s The size of the HTML element
	 * @param l The maximum size of the HTML element
	 */
	public PasswordField(String n, String defaultValue, int s, int l) {
		super(n,defaultValue,s,l);
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the value "password".
	 */
	public String getTypeString() {
		return "password";
	}
}
