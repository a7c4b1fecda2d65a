package com.bravoria.blackwidow.servlet.html;

import java.util.Iterator;

public class RadioButtonGroup extends ElementGroup
{
	protected String name;
	
	
	
	//
	//Constructor
	//
	public RadioButtonGroup(String n)
	{
		name = n;
	}
	
	
	
	//
	//Methods
	//
	//members are only added through createRadioButton()
	public void addElement(Groupable element)
	{
	}
	
	
	
	public RadioButton createRadioButton(String v)
	{
		RadioButton newRadioButton = new RadioButton(this, name, v);
		
		//add the new radioButton to the members list
		super.addElement(newRadioButton);
		
		return newRadioButton;		
	}
	
	
	
	
	public RadioButton createRadioButton(String v, boolean c)
	{
		RadioButton newRadioButton = new RadioButton(this, name, v, c);
		
		//add the new radioButton to the members list
		super.addElement(newRadioButton);
		
		if(c)
			updateChecked(newRadioButton);
			
		return newRadioButton;		
	}
	
	
	
	public RadioButton createRadioButton(String v, boolean c, String a)
	{
		RadioButton newRadioButton = new RadioButton(this, name, v, c, a);
		
		//add the new radioButton to the members list
		super.addElement(newRadioButton);
		
		if(c)
			updateChecked(newRadioButton);
			
		return newRadioButton;		
	}
	
	
	
	
	public RadioButton getButton(String v)
	{
		RadioButton r = null;
		
		//search the group by value of the radiobutton
		Iterator it = super.members.iterator();
		while(it.hasNext())
		{
			r = (RadioButton) it.next();
			if(r.getValue().equals(v))
				break;	//stop searching if found
				
			r = null;
		}
		
		return r;
	}
	
	
	
	
	public String getName()
	{
		return name;
	}
	
	
	
	
	public String getTypeString()
	{
		return "radiogroup";
	}
	
	
	public RadioButton[] getValues()
	{
		RadioButton[] buttons = new RadioButton[members.size()];
		
		int i = 0;
		Iterator it = members.iterator();
		while(it.hasNext())
			buttons[i++] = (RadioButton) it.next();
			
		return buttons;
	}
	
	
	
	
	public void removeElement(RadioButton element)
	{
		super.removeElement(element);
	}
	
	
	
	
	public String toString()
	{
		StringBuffer rbBuf = new StringBuffer();
		
		Iterator it = members.iterator();
		while(it.hasNext())
		{
			rbBuf.append(((RadioButton) it.next()).toString());
			rbBuf.append('\n');
		}
			
		return rbBuf.toString();
	}
	
	
	
	public void update(String[] checked)
	{
		if(checked == null)
			return;
		
		String s = null;
		RadioButton b = null;
		for(int i = 0; i < checked.length; i++)
		{
			if((b = getButton(checked[i])) != null)
			{
				b.setChecked(true);
				updateChecked(b);
			}
		}
	}
	
	
	
	
	//this ensures that only one button
	//in the group has CHECKED property
	//set to true
	public void updateChecked(RadioButton newElement)
	{
		if(newElement == null)
			throw new IllegalArgumentException("Element is null");
		
		if(!members.contains(newElement))
			return;
			
		RadioButton b;
		Iterator it = members.iterator();
		while(it.hasNext())
		{
			b = (RadioButton) it.next();
			if(b != newElement)
				b.setChecked(false);
		}
	}
}
