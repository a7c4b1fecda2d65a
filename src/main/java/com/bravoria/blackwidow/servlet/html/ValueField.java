/*
 * Adds a value to a form field: buildTag writes an escaped VALUE attribute only when the value is
 * non-empty.
 */
package com.bravoria.blackwidow.servlet.html;

public abstract class ValueField extends FormField implements Resettable
{
	protected String value = "";
	
	
	
	//
	//Methods
	//
	protected void buildTag()
	{
		super.buildTag();
				
		if(value != null && value.length() > 0)
		{
			workBuf.append("VALUE=\"");
			appendAttributeText(value);
			workBuf.append("\" ");
		}
	}
	
	
	
	
	/**
	 * Turns & < > " ' into entities so the text stays inside the quotes; for example, a"b becomes
	 * a&quot;b.
	 */
	private void appendAttributeText(String s)
	{
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&':  workBuf.append("&amp;");  break;
				case '<':  workBuf.append("&lt;");   break;
				case '>':  workBuf.append("&gt;");   break;
				case '"':  workBuf.append("&quot;"); break;
				case '\'': workBuf.append("&#39;");  break;
				default:   workBuf.append(c);
			}
		}
	}
	
	
	
	
	public String getValue()
	{
		return value;
	}
	
	
	
	
	public abstract void reset();
	
	
	
	public void setValue(String v)
	{
		value = v;
	}
}
