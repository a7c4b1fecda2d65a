package com.bravoria.blackwidow.servlet.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * 
 * This will create form elements that are initially and normally not selected.
 * Options that are anchored are permanent and are not removed by clear().
 *
 */

public class FormList implements FormElement, Resettable {
	protected String name = null; // Name of html element
	protected int size = -1; // Height of the list
	protected String miscAttr = null; // "misc" attributes
	protected ArrayList options = new ArrayList();
	protected StringBuffer workBuf = new StringBuffer(); // Used to build string values 
	//--------------------------------------------------------------------------
	/**
	 * Instantiates a FormList object.
	 * 
	 * @param n  The name of the HTML element
	 */
	public FormList(String n) {
		name = n;		
	}
	/**
	 * Instantiates a FormList object.
	 * 
	 * @param n  The name of the HTML element
	 * @param s The size of the list elements.
	 */
	public FormList(String n, int s) {
		name = n;
		size = s;
	}
	/**
	 * Instantiates a FormList object.
	 * 
	 * @param n The name of the HTML element
	 * @param s The size of the list elements.
	 * @param m The miscellaneous attributes of the list element.
	 */
	public FormList(String n, int s, String m) {
		name = n;
		size = s;
		miscAttr = m;
	}
	//--------------------------------------------------------------------------	
	public void addOption(String _name) {
		int k = 0;		
		// Insert before the first anchored element		
		while (k < options.size()) {			
			if (!((Option)options.get(k)).anchored)
				k++;
			else
				break;			
		}		
		options.add(k, new Option(_name,false,false));
	}	
	//--------------------------------------------------------------------------
	public void addOption(String _name, String _value) {
		int k = 0;
		// Insert before the first anchored element		
		while (k < options.size()) {			
			if (!((Option)options.get(k)).anchored)
				k++;
			else
				break;			
		}		
		options.add(k, new Option(_name,_value,false,false));	
	}	
	//--------------------------------------------------------------------------	
	/**
	 * Add an option that is not anchored.
	 * 
	 * @param _name The name of the new option.
	 * @param _value The value of the new option.
	 * @param _selected The default selected state of the new option.
	 */
	public void addOption(String _name, String _value, boolean _selected) {
		int k = 0;		
		// Insert before the first anchored element		
		while (k < options.size()) {			
			if (!((Option)options.get(k)).anchored)
				k++;
			else
				break;			
		}		
		options.add(k, new Option(_name,_value, _selected, false));	
	}	

	//--------------------------------------------------------------------------
	/**
	 * Add an option with the given default selected state that may be
	 * anchored(static and permanent).
	 */
	public void addOption(String _name, String _value, boolean _selected, boolean _anchored) {
		int k = 0;
		// Insert before the first anchored element		
		while (k < options.size()) {			
			if (!((Option)options.get(k)).anchored)
				k++;
			else
				break;			
		}		
		options.add(k, new Option(_name, _value, _selected, _anchored));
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
		workBuf.append("\" ");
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
	 * Clears out all options added. Permanent or anchored elements will
	 * not be removed.
	 * 
	 */
	public void clear() {		
		// Remove all unanchored options from the list
		for (ListIterator i = options.listIterator(); i.hasNext();)
			if (!((Option)i.next()).anchored)
				i.remove();
	}	
	//--------------------------------------------------------------------------
	/**
	 * Returns the element name.
	 */	
	public String getName() {
		return name;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Fetches all options that would be selectable by a user.
	 * Does not pick up permanent or anchored fields.
	 * 
	 * @return The array of options added by addOption() except for
	 *         permanent or anchored elements.
	 */
	public Option[] getOptions() {
		int k = 0;
		// Count the number of unanchored options
		for (Iterator i = options.iterator(); i.hasNext();)
			if (!((Option)i.next()).anchored)
				k++;
		Option[] opts = new Option[k];
		int j = 0;
		for (Iterator i = options.iterator(); i.hasNext();) {
			Option opt = (Option)i.next();
			if (!opt.anchored)
				opts[j++] = opt;
		}
		return opts;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Returns an array of all Option elements that are currently selected.
	 * @return An array of selected options, or an array of length 0 if
	 *         nothing is selected.

	 */
	public Option[] getSelectedOptions() {
		int k = 0;
		// Count the number of selected options
		for (Iterator i = options.iterator(); i.hasNext();)
			if (((Option)i.next()).selected)
				k++;
		Option[] opts = new Option[k];
		int j = 0;
		for (Iterator i = options.iterator(); i.hasNext();) {
			Option opt = (Option)i.next();
			if (opt.selected)
				opts[j++] = opt;
		}
		return opts;
	}
	//--------------------------------------------------------------------------
    /**
     * Returns this elemnt's type for use in html form creation. This method returns the type string that
     * corresponds to this form element's type.
     */
    public String getTypeString() {
        return "select";
    }
	//--------------------------------------------------------------------------	
	/**
	 * Moves the value down one in the list of options.
	 * 
	 * Example:
	 * Assume the list in the following order, A,B,C and moveDown("B").
	 * This yields A,C,B.
	 * If moveDown("C") it would yield C,A,B.
	 * 
	 * @param  _value The value that will be moved within the list.
	 */
	public void moveDown(String _value) {
		if (options.size() < 2) return;
		int k = 0;
		while ((k < options.size())) {
			if (!((Option)options.get(k)).value.equals(_value)) {
				k++;
				continue;
			}
			if (k < options.size() - 1) {
				Object o = options.get(k + 1);
				options.set(k + 1, options.get(k));
				options.set(k, o);
			/* Last entry wraps to the front of the list */
			} else {
				Object o = options.remove(k);
				options.add(0, o);
			}
			break;
		}
	}
	//--------------------------------------------------------------------------	
	/**
	 * Moves the value up one in the list of options.
	 * 
	 * Example:
	 * Assume the list in the following order, A,B,C and moveUP("B").
	 * This yields B,A,C.
	 * If moveUp("A") it would yield B,C,A.
	 * 
	 * @param  _value The value that will be moved within the list.
	 */
	public void moveUp(String _value) {
		if (options.size() < 2) return;
		int k = 0;
		while ((k < options.size())) {
			if (!((Option)options.get(k)).value.equals(_value)) {
				k++;
				continue;
			}

			/* First entry wraps to the end of the list */
			if (k > 0) {
				Object o = options.get(k - 1);
				options.set(k - 1, options.get(k));
				options.set(k, o);
			} else {
				Object o = options.remove(k);
				options.add(o);
			}
			break;
		}
	}	
	//--------------------------------------------------------------------------
	/**
	 * Removes the first element that matches the value passed in.
	 * 
	 * @param _value Value of option to remove.
	 */
	public void removeOption(String _value) {
		for (int i = 0; i < options.size(); i++) {
			if (((Option)options.get(i)).value.equals(_value)) {
				options.remove(i);
				break;
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Resets all of elements back to their original selected state.
	 */	
	public void reset() {
		for (int i = 0; i < options.size(); i++)
			((Option)options.get(i)).reset();

	}
	//-------------------------------------------------------------------------
	public String toString() {
		buildTag();
		return workBuf.toString();
	}
	//--------------------------------------------------------------------------
	/**
	 * Encodes the characters of plain text that have a meaning in HTML.
	 */
	private static String escapeHtml(String _text) {
		if (_text == null)
			return null;
		StringBuffer buf = new StringBuffer(_text.length());
		for (int i = 0; i < _text.length(); i++) {
			char c = _text.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
	//--------------------------------------------------------------------------
	/**
	 * Updates this Html element with the provided Strings.
	 */
	public void update(String[] _values) {
		if (_values == null)
			return;

		// Set all options to not be selected
		for (int i = 0; i < options.size(); i++)
			((Option)options.get(i)).selected = false;

		// Set all options passed into update as selected
		for (int i = 0; i < _values.length; i++)
			updateSelected(_values[i], true);
	}
	//--------------------------------------------------------------------------
	/**
	 * Updates the selection state of a single element that
	 * corresponds to a value in this list.
	 *
	 * @param _value The name of the valued(or option) to update.
	 *               Must match exactly to an existing option
	 *               in the list.
	 * @param _selected The new selected state.
	 */
	public void updateSelected(String _value, boolean _selected) {

		for (int i = 0; i < options.size(); i++)
			if ( ((Option)options.get(i)).value.equals(_value))
				((Option)options.get(i)).selected = _selected;
	}
	//--------------------------------------------------------------------------
	public class Option {
		String name, value;
		boolean selected,selectedDefault = true, anchored;
		Option(String _name, String _value, boolean _selected, boolean _anchored) {
			/* Fix the text if there are line breaks in it */
			name = _name.replace('\n', ' ');
			value = _value.replace('\n', ' ');
			
			selectedDefault = _selected;
			selected = _selected;
			anchored = _anchored;
		}
		
		Option(String _value, boolean _selected, boolean _anchored) {
			/* Fix the text if there are line breaks in it */
			name = _value.replace('\n', ' ');
			value = name;
			
			selectedDefault = _selected;
			selected = _selected;
			anchored = _anchored;
		}
		void addToTag() {
			workBuf.append("<OPTION");
			if (selected)
				workBuf.append(" SELECTED");
			if (!value.equals(name)) {
				workBuf.append(" VALUE=\"");
				workBuf.append(escapeHtml(value));
				workBuf.append("\"");
			}
			workBuf.append('>');
			workBuf.append(escapeHtml(name));
			workBuf.append('\n');
		}

		public String getName() {
			return name;
		}
		public boolean getSelected() {
			return selected;
		}
		public String getValue() {
			return value;
		}		
		void reset() {
			selected = selectedDefault;
		}
	}		
}
