/*
 * Models a text-entry form field that can be rebuilt from a saved XML element, captured from a
 * live input, written back to XML, and replayed into a page. The Element constructor reads the
 * same data, pool and pcol attributes that persist writes, so a saved step round-trips. On replay,
 * populate types the recorded value. If a datapool and column are named, it then overwrites that
 * value with the one from the row the DatapoolDirector assigns to the current thread.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * This class represents an input on a HTML form.
 */

public abstract class ActionElementText extends ActionElement {
   private String datapool;
   private String datapoolColumn;
   private String value;

   public ActionElementText(String s) {
      super(s);
   }

   public ActionElementText(Element e) {
      super(e);
      // Per DOM, an absent attribute yields an empty string, which populate treats the same as no
      // datapool.
      value = e.getAttribute("data");
      datapool = e.getAttribute("pool");
      datapoolColumn = e.getAttribute("pcol");
   }

   public ActionElementText(HTMLInputElement ie) {
      // Datapool and column stay null for a live input, so equals ignores them on this side and
      // populate uses the value unchanged.
      super(ie.getName());
      value = ie.getValue();
   }

   /**
    * equals.
    *
    * @param ae
    * @return boolean
    */
   public boolean equals(ActionElement ae) {
      boolean result = super.equals(ae);
      if (result) {
         // A null value never matches, even another null, while a null datapool or column on this
         // side matches anything. The casts require ae to be an ActionElementText once
         // super.equals passes.
         if (value != null && value.equals(((ActionElementText) ae).getValue())
            && (datapool == null || datapool.equals(((ActionElementText) ae).getDatapool()))
            && (datapoolColumn == null || datapoolColumn.equals(((ActionElementText) ae).getDatapoolColumn()))) {
            return true;
         }
      }
      return false;
   }

   /**
    * getDatapool.
    *
    * @return java.lang.String
    */
   public String getDatapool() {
      return datapool;
   }

   /**
    * getDatapoolColumn.
    *
    * @return java.lang.String
    */
   public String getDatapoolColumn() {
      return datapoolColumn;
   }

   /**
    * getElementType.
    *
    * @return java.lang.String
    */
   public String getElementType() {
      return "type";
   }

   /**
    * getValue.
    *
    * @return java.lang.String
    */
   public String getValue() {
      return value;
   }

   /**
    * persist.
    *
    * @param e
    */
   public void persist(Element e) {
      super.persist(e);
      // formfield comes from the subclass getType, such as text or textarea.
      e.setAttribute("formfield", getType());
      e.setAttribute("data", value);
      e.setAttribute("pool", datapool);
      e.setAttribute("pcol", datapoolColumn);
   }

   /**
    * populate.
    *
    * @param he
    */
   public void populate(HTMLElement he) {
      // With a null value nothing is set and the datapool is never consulted.
      if (value != null) {
         ((HTMLInputElement) he).setValue(value);
         if (datapool != null && !datapool.equals("") && datapoolColumn != null && !datapoolColumn.equals("")) {
            DatapoolDirector ddInstance = DatapoolDirector.getInstance();
            Datapool dp = ddInstance.get(datapool);
            if (dp != null) {
               // The row is cached per thread and datapool, so every field using this datapool in
               // one thread reads the same row.
               int threadDatapoolRow = ddInstance.getThreadDatapoolRow(datapool);
               System.err.println("ActionElementText:  row " + threadDatapoolRow);
               String s = dp.getDatapoolValue(datapoolColumn, threadDatapoolRow);
               if (s != null) {
                  ((HTMLInputElement) he).setValue(s);
                  // Storing the datapool value means later toString and persist show the
                  // substituted text.
                  setValue(s);
                  System.err.println("ActionElementText:  [" + s + "] (from datapool " + datapool + ", column "
                     + datapoolColumn + ")");
               }
               else
                  System.err.println("ActionElementText:  getDatapoolValue returned null");
            }
            else
               System.err.println("ActionElementText:  DatapoolDirector returned null");
         }
         else
            System.err.println("ActionElementText:  '" + value + "' (No Datapool)");

      }
   }

   /**
    * setValue.
    *
    * @param s
    */
   public void setValue(String s) {
      value = s;
   }

   /**
    * toString.
    *
    * @return java.lang.String
    */
   public String toString() {
      return ("type \"" + value + "\"" + " in " + getName());
   }
}
