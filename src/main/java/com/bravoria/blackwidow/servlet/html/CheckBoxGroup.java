package com.bravoria.blackwidow.servlet.html;

import java.util.Iterator;

/**
 * You must create a CheckBox using this group's createCheckBox methods. 
 * Adding existing elements through addElement() has no effect.
 * 
 * @see ElementGroup
 */
public class CheckBoxGroup extends ElementGroup {
	// Name of html element
	protected String name;
	//--------------------------------------------------------------------------	
	/**
	 * Instantiates a CheckBoxGroup.
	 */
	public CheckBoxGroup(String _name) {
		name = _name;
	}
	//--------------------------------------------------------------------------	
	/**
	 * This method should not be called, and is only overriden so
	 * that only CheckBox objects can be added.
	 */	
	public void addElement(Groupable _element) {}
	//--------------------------------------------------------------------------	
	/**
	 * Creates a CheckBox element and adds it to this group.
	 * 
	 * @param _value The HTML element's "value=" value.
	 * @return The CheckBox instance that was created.
	 */
	public CheckBox createCheckBox(String _value) {
		CheckBox box = new CheckBox(this, name, _value);
		super.addElement(box);
		return box;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Creates a CheckBox element and adds it to this group.
	 * 
	 * @param _value The HTML element's "value=" value.
	 * @param _defaultState The default state of the element, used in reset().
	 * @return The CheckBox instance that was created.
	 */
	public CheckBox createCheckBox(String _value, boolean _defaultState) {
		CheckBox box = new CheckBox(this, name, _value, _defaultState);
		super.addElement(box);
		return box;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Returns the CheckBox within this group having the value specified.
	 * @param _name - The value to search for
	 * @return The corresponding CheckBox, or null if this value is not
	 *         in the group.
	 */
	public CheckBox getBox(String _name) {
		CheckBox box = null;
		for (Iterator i = members.iterator(); i.hasNext();) {
			box = (CheckBox)i.next();
			if (box.getValue().equals(_name))
				break;
			box = null;
		}
		return box;
	}		
	//--------------------------------------------------------------------------
	/**
	 * Returns an array of all CheckBox elements <i> created in this group</i>
	 * by calling one of the createCheckBox() methods.
	 * @see #createCheckBox
	 * @return The array of CheckBox elements.
	 */
	public CheckBox[] getBoxes() {
		CheckBox[] checkBoxes = new CheckBox[members.size()];		
		int i = 0;
		for (Iterator j = members.iterator(); j.hasNext();)
			checkBoxes[i++] = (CheckBox)j.next();
		return checkBoxes;
	}
	//--------------------------------------------------------------------------	
	public String getName() {
		return name;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns this elemnt's type for use in html form creation. This method returns the type string that
	 * corresponds to this form element's type.
	 */
	public String getTypeString() {
		return "checkboxgroup";
	}
	//--------------------------------------------------------------------------
	/**
	 * Removes the specified checkbox from the group.
	 * 
	 * @param box The checkbox to remove from the group
	 */
	public void removeElement(CheckBox box) {
		super.removeElement(box);
	}
	//-------------------------------------------------------------------
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		for (Iterator j = members.iterator(); j.hasNext();) {
			strBuffer.append(((CheckBox)j.next()).toString());
			strBuffer.append("\n");
		}
		return strBuffer.toString();
	}			
	//--------------------------------------------------------------------------
	/**
	 * Updates this Html element with the provided array of Strings.
	 */
	public void update(String[] _values) {

		if (_values == null)
			return;

		CheckBox checkBox = null;
		for (int i = 0; i < _values.length; i++) {
			if ((checkBox = getBox(_values[i])) != null)
				checkBox.setChecked(true);
		}
	}
}
