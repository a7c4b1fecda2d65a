package com.bravoria.blackwidow.servlet.html;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This class allows you to create a definition of an applet
 * and generate it as a string. 
 * 
 * Note that the constructors throw java.lang.IllegalArgumentException
 * if the name or code is null, and the parameter methods throw it
 * if the parameter name is null.
 * 
 */
public class Applet implements Updateable {

  //---------------------------------------------------------------------   	
	protected String name = null; // applet name in quotes;
	protected String code = null; // class name
	protected String codeBase = null; // url file path of code
	protected String altString = null; // Alterative to Applet
	protected int height = -1; // Applet height;	
	protected int width = -1;  // Applet width;
	protected ArrayList params = new ArrayList();
	protected StringBuffer workBuf = new StringBuffer(); // Used to build string values 
	//--------------------------------------------------------------------------	
	
	/**
	 * Creates an Applet object.	
	 * 
	 * @param name The applet's name (required)	 	 
	 * @param code The applet's class name (required)
	 * @param altString alternative text (optional)
	 */
	public Applet(String name, String code, String altString) {
		if (name == null)
			throw new IllegalArgumentException("Applet name is null");	
		if (code == null)
			throw new IllegalArgumentException("Applet code attribute is null");
		
		this.name = name;		
		this.code = code;
		this.altString = altString;
	}

	/**
	 * Creates a applet.	
	 * 
	 * @param name The applet's name (required)	 
	 * @param code The applet's class name (required)
	 * @param codeBase urls to directory where applet sits (optional)  	 
	 * @param altString alternative text (optional)
	 */
	public Applet(String name, String code, String codeBase, String altString) {
		if (name == null)
			throw new IllegalArgumentException("Applet name is null");	
		if (code == null)
			throw new IllegalArgumentException("Applet code attribute is null");
		
		this.name = name;
		this.code = code;
		this.codeBase = codeBase;
		this.altString = altString;
	}

	/**
	 * Creates a applet.	
	 * 
	 * @param name The applet's name (required)	 
	 * @param code The applet's class name (required)
	 * @param codeBase urls to directory where applet sits (optional)  	 
	 * @param altString alternative text (optional)
	 * @param width The applet's width (optional)
	 * @param height The applet's height (optional)
	 */
	public Applet(String name, String code, String codeBase, String altString, int width, int height) {
		if (name == null)
			throw new IllegalArgumentException("Applet name is null");
		if (code == null)
			throw new IllegalArgumentException("Applet code attribute is null");
		
		this.name = name;
		this.code = code;
		this.codeBase = codeBase;
		this.width = width;
		this.height = height;
		this.altString = altString;
	}

	//--------------------------------------------------------------------------
	/**
	 * Adds a parameter to this applet.
	 * 
	 * @param name parameter name (required)
	 * @param value parameter value (optional)	 
	 */		
	public void addParam(String name, String value) {
		if (name == null) throw new IllegalArgumentException("Parameter name is null");
		Parameter param = new Parameter(name, value);
		if (!params.contains(param)) {
			params.add(param);
		}
	}
	
	/**
	 * Generates the string representation of this applet.
	 */
	protected void buildTag() {
		if (workBuf.length() > 0)
			workBuf.delete(0, workBuf.length());

		workBuf.append("<APPLET NAME=\"");		
		workBuf.append(name);
		workBuf.append("\" CODE=\"");
		workBuf.append(code);
		workBuf.append("\"");
		
		if ( (codeBase != null) && (codeBase.length() > 0) ) {
			workBuf.append(" CODEBASE=\"");
			workBuf.append(codeBase);
			workBuf.append("\"");		
		}
		
		if ( (width > -1) && (height > -1) ) {
			workBuf.append(" WIDTH=\"");
			workBuf.append(width);
			workBuf.append("\" HEIGHT=\"");
			workBuf.append(height);
			workBuf.append("\"");					
		}
		
		if ( (altString != null) && (altString.length() > 0) ) {
			workBuf.append(" ALT=\"");
			workBuf.append(altString);
			workBuf.append("\"");		
		}

		workBuf.append(">");

		for (Iterator i = params.iterator(); i.hasNext();)
			((Parameter)i.next()).addToTag();

		workBuf.append("\n</APPLET>");
	}	
	//--------------------------------------------------------------------------
	/**
	 * Clears all parameters from this applet.
	 */
	public void clearParams() {
		params.clear();		
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets an array representing the parameter names.
	 * 
	 * @return Array representing all parameter names, or null 
	 *         if there are no parameters.
	 */	
	public String[] getParamNames() {
		if (params.size() == 0) return null;
		
		String[] paramNames = new String[params.size()];
		for (int i = 0; i < params.size(); i++)
			paramNames[i] = ((Parameter)params.get(i)).name;
		return paramNames;
	}
	//--------------------------------------------------------------------------		
	/**
	 * Returns the current value of the parameter.
	 *  
	 * @param name parameter name (required)
	 * @return parameter's value, or null if parameter whith 
	 * the given name does not exist.
	 */		
	public String getParamValue(String name) {
		if (name == null) throw new IllegalArgumentException("Parameter name is null");
		String paramValue = null;
		Parameter param = new Parameter(name, null);		
		int k;
		if ((k = params.indexOf(param)) != -1)
			paramValue = ((Parameter)params.get(k)).value;
		return paramValue;
	}
	//--------------------------------------------------------------------------		
	/**
	 * Removes a parameter from this applet.
	 * 
	 * @param name parameter name (required)
	 */		
	public void removeParam(String name) {
		if (name == null) throw new IllegalArgumentException("Parameter name is null");
		Parameter param = new Parameter(name, null);
		if (params.contains(param))
			params.remove(param);
	}
	//--------------------------------------------------------------------------
	/**
	 * Sets the applet's class name
	 * 
	 * @param code class name
	 */	
	public void setCode(String code) {
		this.code = code;
	}
	//--------------------------------------------------------------------------		
	/**
	 * Sets applet's class name url
	 * 
	 * @param codeBase url path of code
	 */		
	public void setCodeBase(String codeBase ) {
		this.codeBase = codeBase;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Update a parameter's value.
	 * 
	 * @return true, if the value was updated, otherwise false.
	 * 
	 */	
	public boolean setParamValue(String name, String value) {
		if (name == null) throw new IllegalArgumentException("Parameter name is null");
		boolean result = false;
		Parameter param = new Parameter(name, null);

		int k;
		if ((k = params.indexOf(param)) != -1) {
			((Parameter)params.get(k)).value = value;
			result = true;
		}

		return result;
  }
  //--------------------------------------------------------------------------		
  /**
   * Sets the applet's size
   * 
   * @param width applet's width in pixels
   * @param height applet's height in pixels
   */	
  public void setSize(int width, int height) {
	  this.width = width;
	  this.height = height;  	
  }
  //--------------------------------------------------------------------------					
	public String toString() {
		buildTag();
		return workBuf.toString();
	}
  //--------------------------------------------------------------------------
	/**
	 * Updates this Html element with the provided array of Strings.
	 * The array must contain an even number of elements, since
	 * names and values should be paired together.  If the name does not
	 * match a name in the existing array, a new entry is added.
	 */
	public void update(String[] _values) {
		if (_values.length % 2 != 0)
			throw new IllegalArgumentException(
			    "Parameter, pairs, must contain an even number of String values");

		int i;
		for (i = 0; i < _values.length; i += 2) {
			if (!setParamValue(_values[i], _values[i + 1]))
				addParam(_values[i], _values[i + 1]);
		}
	}	
	//--------------------------------------------------------------------------				  
	protected class Parameter {
		String value, name;				
		Parameter(String _key, String _value) {
			name = _key;
			value = _value;
		}
		void addToTag() {
			workBuf.append("\n<PARAM NAME=\"");
			workBuf.append(name);
			workBuf.append("\" VALUE=\"");	
			if (value != null)
				workBuf.append(value);
			workBuf.append("\">");
		}
		public boolean equals(Object obj) {
			// Make sure it's really a parameter
			if (!(obj instanceof Parameter)) return false;
			return name.equals(((Parameter)obj).name);
		}		
	}
}
