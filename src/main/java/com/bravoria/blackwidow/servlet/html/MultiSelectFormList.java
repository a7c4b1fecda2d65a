/*
 * Renders the FormList options as an HTML SELECT carrying MULTIPLE, so several may be chosen;
 * storage, anchoring, update and reset come from FormList, whose toString calls this buildTag and
 * returns the shared workBuf.
 */
package com.bravoria.blackwidow.servlet.html;

/**
 * 
 * This will create the same type of form elements as FormList, only this list accepts mulitple 
 * selections.
 * 
 */

public class MultiSelectFormList extends FormList {
	
	//--------------------------------------------------------------------------
	public MultiSelectFormList(String _name) {
		super(_name);
	}
	//--------------------------------------------------------------------------
	public MultiSelectFormList(String _name, int _size) {
		super(_name, _size);
	}
	//--------------------------------------------------------------------------
	public MultiSelectFormList(String _name, int _size, String _miscAttr) {
		super(_name, _size, _miscAttr);
	}
	//--------------------------------------------------------------------------	
	/**
	 * Builds a string representation of the Html element.
	 */
	protected void buildTag() {
		
		// Emptying workBuf stops repeated toString calls from appending the markup twice.
		if (workBuf.length() > 0)
			workBuf.delete(0, workBuf.length());		
		
		workBuf.append("<SELECT NAME=\"");
		workBuf.append(name);
		workBuf.append("\" MULTIPLE ");			
		
		// The default size of -1 leaves SIZE out.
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
		// Each Option, anchored or not, appends its own line to this same workBuf.
		for (int i = 0; i < options.size(); i++)
			((Option)options.get(i)).addToTag();
		workBuf.append("</SELECT>");
	}	

}
