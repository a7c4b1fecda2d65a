package com.bravoria.blackwidow.servlet.html;

/**
 * 
 * This will create the same type of form elements as FormList, only rendered
 * as a list that accepts multiple selections.
 * 
 */

public class AllSelectedFormList extends FormList {
	
	//--------------------------------------------------------------------------
	public AllSelectedFormList(String _name) {
		super(_name);
	}
	//--------------------------------------------------------------------------
	public AllSelectedFormList(String _name, int _size) {
		super(_name, _size);
	}
	//--------------------------------------------------------------------------
	public AllSelectedFormList(String _name, int _size, String _miscAttr) {
		super(_name, _size, _miscAttr);
	}	
	//--------------------------------------------------------------------------
	/**
	 * Builds a string representation of the Html element.
	 */
	protected void buildTag() {
		
		if (workBuf.length() > 0)
			workBuf.delete(0, workBuf.length());		
		
		workBuf.append("<SELECT NAME=\"");
		workBuf.append(name);
		workBuf.append("\" MULTIPLE ");			
		
		if (size > -1) {
			workBuf.append("SIZE =\"");
			workBuf.append(size);
			workBuf.append("\" ");
		}
		if (miscAttr != null) {
			workBuf.append(miscAttr);
			workBuf.append(" ");
		}
		workBuf.append(">\n");
		for (int i = 0; i < options.size(); i++)
			((Option)options.get(i)).addToTag();
		workBuf.append("</SELECT>");
	}	
		
	//--------------------------------------------------------------------------
	/**
	 * Resets this Html element by removing all options that are not anchored.
	 */
	public void reset() {
		clear();		
	}
	//--------------------------------------------------------------------------
	/**
	 * Adds an option for each of the provided values.
	 */
	public void update(String[] _values) {
		
		if (_values == null)
			return;
			
		String optionLabel = null;
		String optionValue = null;
			
		// Add the options passed into update
		for (int i = 0; i < _values.length; i++) {
			optionLabel = _values[i];
			optionValue = _values[i];
			
			// We really don't care about the ".xml" part of the data
			if (optionLabel.lastIndexOf(".xml") > -1) {
				optionLabel = optionLabel.substring(0, optionLabel.lastIndexOf(".xml"));
			}
			addOption(optionLabel, optionValue);				
		}
	}
		
}
