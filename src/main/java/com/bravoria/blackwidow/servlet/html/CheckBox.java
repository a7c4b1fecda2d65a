package com.bravoria.blackwidow.servlet.html;

/**
 * 
 * This class allows you to create a HTML checkbox and add it to a CheckBoxGroup.
 * You should create this class using a CheckBoxGroup by calling the group's 
 * createCheckBox() method.
 * 
 */
public class CheckBox
	extends ValueField
	implements Groupable {
	protected CheckBoxGroup group;
	protected boolean checked; 	// Is box currently checked
	protected boolean checkedDefault;		// Default constructed value
	//--------------------------------------------------------------------------	
	// You must create a CheckBox using a CheckBoxGroup.createCheckBox method.
	CheckBox(CheckBoxGroup _group, String _name, String _value) {
		super();
		if ((_name == null) || (_name.length() == 0)) 
			throw new IllegalArgumentException("name is missing");			
		if ((_value == null) || (_value.length() == 0))
			throw new IllegalArgumentException("value is missing for CheckBox '" + _name +"'");
		name = _name;
		value = _value;
		checked = checkedDefault = false;
		group = _group;
	}
	//--------------------------------------------------------------------------	
	// You must create a CheckBox using a CheckBoxGroup.createCheckBox method.	
	CheckBox(CheckBoxGroup _group, String _name, String _value, boolean _defaultCheckedState) {
		super();
		if ((_name == null) || (_name.length() == 0)) 
			throw new IllegalArgumentException("name is missing");			
		if ((_value == null) || (_value.length() == 0))
			throw new IllegalArgumentException("value is missing for CheckBox '" + _name +"'");
		name = _name;
		value = _value;
		checked = checkedDefault = _defaultCheckedState;
		group = _group;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Builds a string representation of the Html element.
	 */
	protected void buildTag() {
		super.buildTag();		
		if (checked)
			workBuf.append("CHECKED");			
		workBuf.append(">");
	}	
	//--------------------------------------------------------------------------	
	public boolean equals(Object _other) {
		if (!(_other instanceof CheckBox))
			return false;
		return getValue().equals(((CheckBox)_other).getValue());
	}	
	//--------------------------------------------------------------------------
	/**
	 * Returns true if this checkbox is checked.
	 * 
	 * @return true if checked, false if not checked.
	 */
	public boolean getChecked() {
		return checked;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns this elemnt's type for use in html form creation. This method returns the type string that
	 * corresponds to this form element's type.
	 */
	public String getTypeString() {
		return "checkbox";
	}
	//--------------------------------------------------------------------------					
	public void removeFromGroup() {
		group.removeElement(this);	
	}
	//--------------------------------------------------------------------------			
	/**
	 * Resets this checbox element to its default setting. The default setting
	 * is determined by the initial checked state passed in when
	 * the element was created.
	 */
	public void reset() {
		checked = checkedDefault;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Sets the checked state of this checkbox.
	 * 
	 * @param _state The new checked state.
	 */
	public void setChecked(boolean _state) {
		checked = _state;
	}
	//--------------------------------------------------------------------------
	/**
	 * Checks this checkbox if its value is among the provided Strings.
	 */
	public void update(String[] _values) {
		
		if (_values == null)
			return;
	
		for (int i = 0; i < _values.length; i++) {
			if (getValue().equals(_values[i])) {
				setChecked(true);
				break;
			}
		}
	}
}
