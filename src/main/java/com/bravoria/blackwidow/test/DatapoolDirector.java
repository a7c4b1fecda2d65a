package com.bravoria.blackwidow.test;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  The DatapoolDirector class provides an interface to datapool objects.
 */

public class DatapoolDirector {
    private Hashtable dpTable = null;
    private Hashtable threadTable = null;
    private static DatapoolDirector instance = new DatapoolDirector();
    
    static {
       try {
          instance = new DatapoolDirector();
       } catch (Exception e) {
          e.printStackTrace();
       }
    }

    //Creates an instance of Hashtable with enties being <datapoolname> element, corresponding <datapool> element.
    private DatapoolDirector() {
        dpTable = new Hashtable();
        threadTable = new Hashtable();
    }  //DatapoolDirector

    //Adds datapoolnname and the datapool reference only if such a datapool does not exist else it ignores the add request.
    public void add(String datapoolname, Datapool datapool) {
        getInstance();
        if (!dpTable.containsKey(datapoolname)) {
            dpTable.put(datapoolname, datapool);
            System.err.println("DatapoolDirector:  add '" + datapoolname + "'");
        }
    }   //add()

    //Adds thread to threadTable
    public void addThread(String threadname) {
        Hashtable threadHashtable = new Hashtable();
        threadTable.put(threadname, threadHashtable);
    } //addThread

    /*Method that takes in the datapoolname as a String and returns the datapool whose name is like the one supplied as the argument. If the datapool not found function
    returns null.	*/
    public Datapool get(String datapoolname) {
        if (dpTable.containsKey(datapoolname)) {
            return (Datapool) dpTable.get(datapoolname);
        }
        else
            return null;
    }   //get()

    public static DatapoolDirector getInstance() {
        return instance;
    }
    
    //returns the value of a random row number, and creates a new one if thia is the first time
    public int getThreadDatapoolRow(String datapool) {
        String threadname = (Thread.currentThread().getName()); //get my name
        Hashtable threadHashtable = getThreadHashtable(threadname); //and then my hashtable
        if (threadHashtable == null) {
            System.err.println("getThreadDatapoolRow:  unknown thread");
            return 0;
        } else {	//if I don't have a entry for this datapool - create one and store
            Integer x = (Integer) threadHashtable.get(datapool);
            if (x == null) {
                Datapool dp = get(datapool);
                if (dp == null) {
                    System.err.println("getThreadDatapoolRow:  unknown datapool '" + datapool + "'");
                    return 0;
                }
                x = new Integer(dp.getRandomRowNumber());
                threadHashtable.put(datapool, x);
            }
            return x.intValue();
        }
    } //getThreadDataPoolRow
   
    //returns the hashtable stored for the threadname
    public Hashtable getThreadHashtable(String threadname) {
        if (threadTable.containsKey(threadname))
            return (Hashtable) threadTable.get(threadname);
        else
            return null;
    } //getThreadHashtable 
   
    //prints all the keys(in a descriptive wrapped message) present in the hashtable, i.e., the datapoolNames.
    public void printList() {
        Enumeration x;
        String y;
        if (!dpTable.isEmpty()) {
            x = dpTable.keys();
            while (x.hasMoreElements()) {
                y = (String)x.nextElement();
                System.err.println(y);
            }
        }
        else {
            System.err.println("DatapoolDirector Hashtable is empty");
        }
    }   //printList

   public void updateDatapoolRowNumbers() {
      String threadname = (Thread.currentThread().getName());
      Hashtable threadHashtable = getThreadHashtable(threadname);
      Datapool dp;
      if (threadHashtable == null) {
         System.err.println("updateDatapoolRowNumbers:  unknown thread");
         return;
      }
      else {
         Enumeration x;
         x = threadHashtable.keys();
         while (x.hasMoreElements()) {
            String datapool = (String) x.nextElement();
            dp = get(datapool);
            Integer n = new Integer(dp.getRandomRowNumber());
            threadHashtable.remove(datapool);
            threadHashtable.put(datapool, n);
            System.err.println("updateDatapoolRowNumbers:  " + datapool 
                                                              + " switches to row " 
                                                              + n.toString());
         }
      }
   } //updateDatapoolRowNumbers

}
