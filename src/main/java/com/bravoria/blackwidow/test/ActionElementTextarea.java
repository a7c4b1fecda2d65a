package com.bravoria.blackwidow.test;

import ice.pilots.html4.DTextAreaElement;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLElement;

/**
 * This class represents a textarea input on a HTML form.
 */

public class ActionElementTextarea extends ActionElementText {

   public ActionElementTextarea(Element e) {
      super(e);
   }

   /**
    * Builds the action from a textarea element of the page.
    */
   public ActionElementTextarea(HTMLElement e) {
      super(e.getAttribute("Name"));
      String s = ((DTextAreaElement) e).getValue();
      if (getName() != null) {
         setValue(s == null ? "" : s);
      }
   }

   public String getLinksTagName() {
      return "textarea";
   }

   public String getType() {
      return "textarea";
   }

   public void populate(HTMLElement he) {
      if (getValue() != null)
         ((DTextAreaElement) he).setValue(getValue());
   }
}
