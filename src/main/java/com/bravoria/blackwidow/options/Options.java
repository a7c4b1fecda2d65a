package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 The abstract Options object contains information used by the BlackWidow. This object
 serves as the superclass for other more specific options objects.
 */
public abstract class Options implements Serializable, Cloneable {

   long id = 0L;
   String host = null;
   String name = null;

   public Options() {
      id = newId();
   }
   
   /**
      Subclasses should always override this
   */
   public Object clone() {
   	Object temp = null;
   	try {
		temp = super.clone(); // must be careful cloning instance variables
	}
	catch (CloneNotSupportedException e) { 
		// never happens
	}   	
	return temp;
   }

   public String getHost() {
   	return host;
   }

   public long getId() {
      return id;
   }
   
   public String getName() {
   	return name;
   }
   /**
      Create a new ID based on current time.
   */
   synchronized private static long newId() {
      try { // make sure we wait longer than min granularity
         Thread.currentThread().sleep(50L);
      } catch(Exception e) {}
      return System.currentTimeMillis();
   }
   
   public void setHost(String newHost) {
   	host = new String(newHost);
   }

   /**
      Set the internal id to a fixed value
   */
   public void setId(long newId) {
      id = newId;
   }
   
   public void setName(String newName) {
   	name = new String(newName);
   }
}
