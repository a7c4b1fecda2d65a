package com.bravoria.blackwidow.servlet.html;

/**
 * Form elements belonging to an ElementGroup must implement this interface.
 * 
 * 
 */

public interface Groupable extends Resettable {
	public String getName();  	
  	public void removeFromGroup();   	
  	/**
  	 * This method is called by the corresponding ElementGroup.
  	 */
  	public void setChecked(boolean _enable);
}
