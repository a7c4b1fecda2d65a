/*
 * Receives every value a request submitted under the element's name.
 */
package com.bravoria.blackwidow.servlet.html;

public interface Updateable
{
	public abstract void update(String[] newValuesArray);
}
