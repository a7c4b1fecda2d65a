package com.bravoria.blackwidow.servlet.html;

import com.bravoria.blackwidow.servlet.util.MiscUtils;

/**
 * 
 * This class allows you to create a definition for an inline frame,
 * also known as an iframe.
 * 
 * 
 */
public class IFrame {	
	protected String name = null; // Name of html element	
	protected String src = null; // Source of the iframe
	protected int height = -1; // Iframe height;	
	protected int width = -1;  // Iframe width;
	protected String align = null;
	protected int vspace = -1;
	protected int fborder = -1;
	protected StringBuffer workBuf = new StringBuffer(); // Used to build string values
		
	/**
	 * Instantiates a IFrame.
	 * 
	 * @param name the NAME attribute
	 * @param src the SRC attribute
	 */
	public IFrame(String name,String src) {
		
		if (name == null)
			throw new IllegalArgumentException("IFrame NAME is null");
		if (src == null)
			throw new IllegalArgumentException("IFrame SRC is null");			
		this.name = name;
		this.src = src;
	}
	
	/**
	 * Instantiates a IFrame.
	 * 
	 * @param name the NAME attribute
	 * @param src the SRC attribute
	 * @param width the WIDTH attribute
	 * @param height the HEIGHT attribute
	 */
	public IFrame(String name, String src, int width, int height) {
		if (name == null)
			throw new IllegalArgumentException("IFrame NAME is null");
		if (src == null)
			throw new IllegalArgumentException("IFrame SRC is null");			
		this.name = name;
		this.src = src;
		this.width = width;
		this.height = height;
	}

	/**
	 * Builds a string representation of the Html element.
	 */
	protected void buildTag() {
		MiscUtils.initBufFromString(workBuf, "<IFRAME NAME=\"");
		workBuf.append(name);
		workBuf.append("\" SRC=\"");
		workBuf.append(src);
		workBuf.append("\"");	
	
		if (align != null) {
			workBuf.append(" ALIGN=\"");
			workBuf.append(align);
			workBuf.append("\"");		
		}
		
		if (height > -1) {
			workBuf.append(" HEIGHT=\"");
			workBuf.append(height);
			workBuf.append("\"");		
		}
		
		if (width > -1) {
			workBuf.append(" WIDTH=\"");
			workBuf.append(width);
			workBuf.append("\"");		
		}		
		
		if (vspace > -1) {
			workBuf.append(" VSPACE=\"");
			workBuf.append(vspace);
			workBuf.append("\"");
		}
		
		if (fborder > -1) {
			workBuf.append(" FRAMEBORDER=\"");
			workBuf.append(fborder);
			workBuf.append("\"");
		}
		workBuf.append("></IFRAME>");				
	}	

	/**
	 * Sets this IFrame ALIGN attribute.
	 * 
	 * @param align the ALIGN attribute
	 */
	public void setAlign(String align) {
		this.align = align;
	}	

	/**
	 * Sets this IFrame FRAMEBORDER attribute.
	 * 
	 * @param fborder the FRAMEBORDER attribute
	 */
	public void setFrameBorder(int fborder) {
		this.fborder = fborder;		
	}
	
	/**
	 * Sets this IFrame's size.
	 * 
	 * @param width the WIDTH attribute
	 * @param height the HEIGHT attribute
	 */	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Sets this IFrame SRC attribute.
	 * 
	 * @param src the SRC attribute
	 */		
	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Sets this IFrame VSPACE attribute.
	 * 
	 * @param vspace the VSPACE attribute
	 */			
	public void setVspace(int vspace) {
		this.vspace = vspace;		
	}	
		
	public String toString() {
		buildTag();		
		return workBuf.toString();
	}
}
