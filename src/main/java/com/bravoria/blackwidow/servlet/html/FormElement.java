package com.bravoria.blackwidow.servlet.html;

/**
 *
 * This interface identifies that the classes or subclasses which
 * implement this interface represend Form elements.
 *
 *
 */

public interface FormElement extends Updateable {
    /**
     * Returns the name of this form element from it's generated html.
     *
     * @return The name of this form element which is part of the html in which it was created.
     */
    public abstract String getName();

    /**
     * Returns this elemnt's type for use in html form creation. This method returns the type string that
     * corresponds to this form element's type.
     */
    public abstract String getTypeString();

     /**
      * Returns an html String representation of this element.
      */
     public abstract String toString();
}
