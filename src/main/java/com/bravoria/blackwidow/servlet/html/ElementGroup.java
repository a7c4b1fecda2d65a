package com.bravoria.blackwidow.servlet.html;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base class for grouping of HTML elements.
 * 
 */
public abstract class ElementGroup implements FormElement, Resettable {

  protected LinkedList members;	
  //--------------------------------------------------------------------------
  /**
   * Instantiates an ElementGroup.
   */
  public ElementGroup() {
	super();
    members = new LinkedList ();
  }  
  //--------------------------------------------------------------------------
  /**
   * Adds an element to this group.
   * @param _element The element to add to the group.
   */
  public void addElement(Groupable _element) {		
  	if (_element == null)
  		throw new IllegalArgumentException("Element is null");
  	if (!members.contains(_element))
  		members.add(_element);
  }	
  //--------------------------------------------------------------------------		
  /**
   * Returns the name for the group.  
   */	
  public abstract String getName();	
  //--------------------------------------------------------------------------  
  /**
   * Returns this elemnt's type for use in html form creation. This method returns the type string that
   * corresponds to this form element's type.
   */  
  public abstract String getTypeString();  
  //--------------------------------------------------------------------------      
  /**
   * Removes an element from the group.
   * @param _element The element to remove from the group.
   */
  public void removeElement(Groupable _element) {		
  	if (_element == null)
  		throw new IllegalArgumentException("Element is null");
  	if (members.contains(_element))
  		members.remove(_element);
  }
  //--------------------------------------------------------------------------	    
  /**
   * Resets all containing elements.
   */  
  public void reset() {
    for (Iterator i = members.iterator(); i.hasNext();)
      ((Groupable)i.next()).reset();
  }	
  //--------------------------------------------------------------------------    
  /**
   * Updates the containing elements with the new values in the array. 
   *
   * @param _values The array of values.
   */
  public abstract void update(String[] _values);

}
