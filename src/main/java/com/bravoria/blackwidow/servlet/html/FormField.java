package com.bravoria.blackwidow.servlet.html;

/**
 * Base class for form input fields. Each subclass may extend 
 * it's buildTag() method and provide its own getTypeString().
 * Fields are declared as protected so that subclasses can use them.
 * 
 * 
 */
public abstract class FormField implements FormElement {
	
	protected String name = null; // Name of html element	
  	protected StringBuffer workBuf = new StringBuffer(); // Used to build string values
	//--------------------------------------------------------------------------
	/**
  	 * Construct the html tag. All subclasses are required to append
  	 * their respective name value pairs. The Class is responsable
  	 * for adding the ending tag '>'. Example, the subclass should
  	 * complete an Html tag as follows
  	 * <pre>
  	 *    workBuf.append("SRC=\"");
  	 *	  workBuf.append(src); // quoted value
  	 *	  workBuf.append("\" ");
  	 *    workBuf.append(">"); // closing tag
  	 * </pre>
  	 * This method presets the beginning html value.
  	 *
  	 */  		
	protected void buildTag() {
	    if (workBuf.length() > 0)
		    workBuf.delete(0, workBuf.length());	 	
		workBuf.append("<INPUT TYPE=\"");
		workBuf.append(getTypeString());
		workBuf.append("\" NAME=\"");
		workBuf.append(name);
		workBuf.append("\" ");		
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the name of this form element from it's generated html.
	 * 
	 * @return The name of this form element which is part of the html in which it was created.
	 */	
	public String getName() {
		return name;
	}
	//--------------------------------------------------------------------------    
    /**
     * Returns this elemnt's type for use in html form creation. This method returns the type string that
     * corresponds to this form element's type.
     * This is implemented in the subclasses.
     */
    public String getTypeString() {
        return null;
    }
	//--------------------------------------------------------------------------    
	public String toString() {
		buildTag();
		return workBuf.toString();
	}
	//--------------------------------------------------------------------------
    /**
     * Updates this Html element's value(s).
     * @param _values The values used to update this Html element.
     *
     */
    public abstract void update(String[] _values);

}
