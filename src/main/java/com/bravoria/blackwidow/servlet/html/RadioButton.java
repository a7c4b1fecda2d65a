package com.bravoria.blackwidow.servlet.html;

public class RadioButton extends ValueField implements Groupable
{
	
	protected RadioButtonGroup group;
	protected boolean checked;
	protected boolean checkedDefault;
	protected String miscAttr = null;
	
	
	//
	//Constructors
	//
	RadioButton(RadioButtonGroup g, String n, String v)
	{
		//make sure name and value are specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");
			
		if(v == null || v.length() == 0)	
			throw new IllegalArgumentException("value is missing for RadioButton '" + n + "'");
		
		name = n;
		value = v;
		checked = checkedDefault = false;
		
		group = g;	//set the owner group.
	}
	
	
	
	
	RadioButton(RadioButtonGroup g, String n, String v, boolean c)
	{
		//make sure name and value are specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");
			
		if(v == null || v.length() == 0)	
			throw new IllegalArgumentException("value is missing for RadioButton '" + n + "'");
		
		name = n;
		value = v;
		checked = checkedDefault = c;
		
		group = g;	//set the owner group.
	}
	
	
	
	RadioButton(RadioButtonGroup g, String n, String v, boolean c, String a)
	{
		//make sure name and value are specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");
			
		if(v == null || v.length() == 0)	
			throw new IllegalArgumentException("value is missing for RadioButton '" + n + "'");
		
		name = n;
		value = v;
		checked = checkedDefault = c;
		miscAttr = a;
		
		group = g;	//set the owner group.
	}
	
	
	
	
	protected void buildTag()
	{
		super.buildTag();
		
		//set the CHECKED property if needed
		if(checked)
			workBuf.append("CHECKED");
		
		
		if(miscAttr != null)
		{
			workBuf.append(' ');
			workBuf.append(miscAttr);
		}
			
		workBuf.append('>');
	}
	
	
	
	
	//
	//Methods
	//
	public boolean equals(Object o)
	{
		//this should work in the general case but not if multiple radiobuttons
		//of the same name have the same value
		if(!(o instanceof RadioButton))
			return false;
		
		return getValue().equals(((RadioButton) o).getValue());
	}
	
	
	
	
	public boolean getChecked()
	{
		return checked;
	}
	
	
	
	public String getTypeString()
	{
		return "radio";
	}
	
	
	
	
	public void removeFromGroup()
	{
		group.removeElement(this);
	}
	
	
	
	public void reset()
	{
		checked = checkedDefault;
	}
	
	
	
	
	public void setChecked(boolean c)
	{
		checked = c;
		if(c)
			group.updateChecked(this);
	}
	
	
	
	
	public void update(String[] newValuesArray)
	{
		//we get an array of name values for this group
		if(newValuesArray == null)
			return;

		//all radiobutton names are the same so check the input value against the value field
		for(int i = 0; i < newValuesArray.length; i++)
		{
			if(getValue().equals(newValuesArray[i]))
			{
				setChecked(true);
				break;
			}
		}
	}
}
