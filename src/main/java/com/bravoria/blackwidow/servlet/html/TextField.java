/*
 * Models a single-line text input. The constructors store the name, the value and an optional
 * size, max length and extra attribute text, and buildTag writes these into the tag. reset
 * restores the value and size given at construction, and update takes the first submitted value.
 */
package com.bravoria.blackwidow.servlet.html;

public class TextField extends ValueField
{
	/**
	 * -1 means unset; buildTag writes SIZE and MAXLENGTH only when they are above -1.
	 */
	protected int size = -1;
	protected int sizeDefault;
	protected int maxLength = -1;
	protected String valueDefault;
	protected String miscAttr = null;


	//
	//Constructors
	//
	public TextField(String n)
	{
		//make sure name is specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");

		name = n;
		// value keeps ValueField's "" here, so a later reset() sets value to null. buildTag then
		// leaves out VALUE, as it does for "".
		valueDefault = null;
		sizeDefault = size;
	}


	public TextField(String n, String v)
	{
		//make sure name is specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");

		name = n;
		// A null value is stored as "", so valueDefault is never null in this constructor.
		value = (v==null) ? "" : v;
		valueDefault = new String(value);
		sizeDefault = size;
	}


	public TextField(String n, String v, int s, int ml)
	{
		//make sure name is specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");

		name = n;
		value = (v==null) ? "" : v;
		valueDefault = new String(value);
		sizeDefault = s;
		size = s;
		maxLength = ml;
	}


	public TextField(String n, String v, int s, int ml, String a)
	{
		//make sure name is specified
		if(n == null || n.length() == 0)
			throw new IllegalArgumentException("name is missing");

		name = n;
		value = (v==null) ? "" : v;
		valueDefault = new String(value);
		sizeDefault = s;
		size = s;
		maxLength = ml;
		miscAttr = a;
	}


	protected void buildTag()
	{
		super.buildTag();

		if(size > -1)
		{
			workBuf.append("SIZE=\"");
			workBuf.append(size);
			workBuf.append("\" ");
		}

		if(maxLength > -1)
		{
			workBuf.append("MAXLENGTH=\"");
			workBuf.append(maxLength);
			workBuf.append("\" ");
		}

		if(miscAttr != null)
		{
			workBuf.append(' ');
			workBuf.append(miscAttr);
		}

		workBuf.append('>');
	}


	public String getTypeString()
	{
		return "text";
	}


	public void reset()
	{
		//reset the value and size
		value = valueDefault;
		size = sizeDefault;
	}


	public void update(String[] newValuesArray)
	{
		//a TextField will have only one value
		if(newValuesArray == null)
			return;

		// Any later values are ignored, and an empty array throws ArrayIndexOutOfBoundsException.
		setValue(newValuesArray[0]);
	}
}
