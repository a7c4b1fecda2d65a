package com.bravoria.blackwidow.servlet.html;

import com.oreilly.servlet.MultipartRequest;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletRequest;

public class RequestManager
{
	private HashMap elements;
	
	
	public RequestManager()
	{
		elements = new HashMap();
	}
	
	
	
	
	//add an element to the hashmap
	public void addElement(FormElement e)
	{
		if(!elements.containsKey(e.getName()))
			elements.put(e.getName(), e);
	}
	
	
	
	
	//get an element from the map
	public FormElement getElement(String n)
	{
		return (FormElement) elements.get(n);
	}
	
	
	
	
	//remove an element from the hashmap
	public void removeElement(FormElement e)
	{
		if(elements.containsKey(e.getName()))
			elements.remove(e.getName());
	}
	
	
	
	
	//remove an element from the hashmap
	public void removeElement(String n)
	{
		if(elements.containsKey(n))
			elements.remove(n);
	}
	
	
	
	
	private void resetFields()
	{
		for(Iterator it = elements.values().iterator(); it.hasNext(); )
		{
			Object o = it.next();
			if(o instanceof Resettable)
				((Resettable) o).reset();
		}
	}
	
	
	
	
	public void updateElements(MultipartRequest req)
	{
		//check all the parameters in the request; 
		//find any FormElements in the manager with the same names and update them
		resetFields();
				
		Enumeration reqFields = req.getParameterNames();
		while(reqFields.hasMoreElements())
		{
			String fName = (String) reqFields.nextElement();
			Updateable fe;
			if((fe = (Updateable) getElement(fName)) != null)
				fe.update(req.getParameterValues(fName));
		}
	}
	
	
	
	
	public void updateElements(ServletRequest req)
	{
		//check all the parameters in the request; 
		//find any FormElements in the manager with the same names and update them
		resetFields();
		
		Enumeration reqFields = req.getParameterNames();
		while(reqFields.hasMoreElements())
		{
			String fName = (String) reqFields.nextElement();
			Updateable fe;
			if((fe = (Updateable) getElement(fName)) != null)
				fe.update(req.getParameterValues(fName));
		}
	}
}
