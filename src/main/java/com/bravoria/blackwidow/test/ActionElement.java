/*
 * Base type for a recorded form-field action, holding the field name and a changed flag, plus two
 * factories that pick the concrete subclass. One factory rebuilds an action from a saved XML
 * element using its formfield attribute. The other captures an action from a live HTML DOM element
 * by input type or tag name. Subclasses write their own data in persist after calling
 * super.persist, and populate pushes the stored value back into a live HTML element.
 */
package com.bravoria.blackwidow.test;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;

public abstract class ActionElement implements Serializable, Cloneable {
	private String	name			= "";
	private boolean	changed			= false;

	public ActionElement(String name)
	{
		// A null name becomes "", so this constructor never leaves name null.
		this.name = (name == null ? "" : name);
	}
	public ActionElement(Element input)
	{
		this.name = input.getAttribute("name");
		// Anything other than "true" (ignoring case), including a missing attribute, reads as
		// false.
		this.changed = new Boolean(input.getAttribute("changed")).booleanValue();
	}
	/**
	 * Shallow copy through Object.clone, so subclass fields are copied by reference. If cloning
	 * fails, the stack trace prints and null is returned.
	 */
	public Object clone()
	{
		Object obj = null;

		try {
			obj = super.clone();
		} catch ( CloneNotSupportedException e ) {
			// This shouldn't ever happen
			e.printStackTrace();
		}

		return obj;
	}
	/**
	 * Returns null for an unrecognised formfield value, so callers must handle that.
	 */
	public static ActionElement createActionElement(Element node)
	{
		String	type	= node.getAttribute("formfield");

		// Create the appropriate object
		if ( type.equals("radio") ) {
			return new ActionElementRadio(node);
		} else if ( type.equals("checkbox") ) {
			return new ActionElementCheckbox(node);
		} else if ( type.equals("select") ) {
			return new ActionElementSelect(node);
		} else if ( type.equals("text") ) {
			return new ActionElementTextfield(node);
		} else if ( type.equals("textarea") ) {
			return new ActionElementTextarea(node);
		} else if ( type.equals("password") ) {
			return new ActionElementPassword(node);
		} else if ( type.equals("file") ) {
			return new ActionElementFile(node);
		} else if ( type.equals("hidden") ) {
			return new ActionElementHidden(node);
		} else if ( type.equals("submit") ) {
			return new ActionElementSubmit(node);
		} else {
			return null;
		}
	}
	/**
	 * Hidden inputs, unknown input types, other tags and buttons whose type is not submit all
	 * yield null. Image inputs are recorded as submits.
	 */
	public static ActionElement createActionElement(HTMLElement html)
	{
		if ( html instanceof HTMLInputElement ) {
			HTMLInputElement input = (HTMLInputElement)html;

			if ( input.getType().equals("radio") ) {
				return new ActionElementRadio(input);
			} else if ( input.getType().equals("checkbox") ) {
				return new ActionElementCheckbox(input);
			} else if ( input.getType().equals("text") ) {
				return new ActionElementTextfield(input);
			} else if ( input.getType().equals("password") ) {
				return new ActionElementPassword(input);
			} else if ( input.getType().equals("file") ) {
				return new ActionElementFile(input);
			} else if ( input.getType().equals("hidden") ) {
				// Hidden inputs are not recorded
				return null;
			} else if ( input.getType().equals("image") ) {
				return new ActionElementSubmit(html);
			} else if ( input.getType().equals("submit") ) {
				return new ActionElementSubmit(html);
			}
		} else if ( html instanceof HTMLSelectElement ) {
			return new ActionElementSelect((HTMLSelectElement)html);
		} else if ( html.getNodeName().equals("textarea") ) {
			return new ActionElementTextarea(html);
		} else if ( html.getNodeName().equals("button") ) {
			// A button without a type is treated as a submit button
			String	type	= html.getAttribute("type");

			if ( (type == null) || ((type != null) && type.equals("submit")) ) {
				return new ActionElementSubmit(html);
			}
		}

		return null;
	}
	/**
	 * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is ActionElement. It matches when both are the same concrete class with equal
	 * names. A null argument throws NullPointerException.
	 */
	public boolean equals(ActionElement ae)
	{
		if ( getClass() == ae.getClass() ) {
			if ( (name != null) && name.equals(ae.getName()) ) {
				return true;
			}
		}
		return false;
	}
	public abstract String getDatapool();
	public abstract String getDatapoolColumn();
	public abstract String getElementType();
	public abstract String getLinksTagName();
	public String getName()
	{
		return name;
	}
	public abstract String getType();
	public boolean isChanged()
	{
		return changed;
	}
	/**
	 * Writes the name and the changed flag as "true" or "false"; the XML constructor reads both
	 * back.
	 */
	public void persist(Element node)
	{
		node.setAttribute("name", name);
		// Mark whether this value has changed
		node.setAttribute("changed", new Boolean(changed).toString());
	}
	public abstract void populate(HTMLElement html);
	public void setChanged(boolean b)
	{
		this.changed = b;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public abstract String toString();
}
