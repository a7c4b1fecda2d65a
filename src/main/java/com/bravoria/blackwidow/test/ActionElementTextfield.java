package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLInputElement;

/**
 * This class represents a text input on a HTML form.
 */

public class ActionElementTextfield extends ActionElementText {

   /**
    * ActionElementTextfield.
    *
    * @param e
    */
   public ActionElementTextfield(Element e) {
      super(e);
   }
   /**
    * ActionElementTextfield.
    *
    * @param ie
    */
   public ActionElementTextfield(HTMLInputElement ie) {
      super(ie);
   }

   public String getLinksTagName() {
      return "text";
   }
   public String getType() {
      return "text";
   }
}
