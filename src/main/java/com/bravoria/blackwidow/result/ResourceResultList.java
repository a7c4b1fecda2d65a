package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.exception.NotFoundException;

import java.io.Serializable;
import java.util.Iterator;

/**
 * List of result objects for reporting on resources
 * <p>
 * A <code>ResourceResultList</code> object contains resuls collected
 * on resources measured from the agents or elements. Only the aggregate
 * data points for the entire agent  are collected. e.g. aggregate CPU, queue, 
 * delay data points for each agent, as opposed to collecting CPU, queue delay
 * data points for individual processes in a host.
 * <pre>
 *    r = 100%, h = 2,  c = 2
 *   
 *     Host1             Host2
 *  --- CPU1              CPU1
 *  |                      |
 *  |               ---Process1 
 *  |               |      |
 *  |               |  --logical disk1      
 *  |               |  |   |
 *  |               |  |  file1                         
 *  |               ---Process2
 *  |               |      |
 *  |               |  --logical disk2
 *  |               |  |   |
 *  |               |  |  file2
 *  |               |  |
 *  |  --- Disk1    |  --- disk1
 *  |  |            |      |
 *  |file1            |   file1
 *     NIC1<--LAN--->NIC1
 *  A <code>ResourceList</code> contains the results of all
 *       the agents that responded. (<i>n</i> resources max). (two, in this 
 *       example )
 *  
 </pre>
 */
public class ResourceResultList extends AbstractResultList implements Serializable {

  final boolean debug = false;

  /**
   * Create a list of result objects corresponding to the 
   * elements in the host computer.
   */
  public synchronized void add(Object elList, boolean ignoreIt, long i) 
  {
    String id = (String)elList;
    if (! this.getMap().containsKey(id)){
      AbstractResult result = new ResourceResult(id);
      result.setSLR(i);
      this.getMap().put(id, result);
    }
  }

  public void aggregate(ResultList list) {
    AbstractResult thisResult = null;
    AbstractResult otherResult = null;
    Iterator objectIterator = getMap().keySet().iterator();

    while (objectIterator.hasNext()) {
      try {
        Object o = objectIterator.next();

        thisResult = (ResourceResult) getResult(o);
        otherResult = (ResourceResult) list.getResult(o);
        //
        // Sum - BigSigma
        //
        double bigSigma      = thisResult.getBigSigma() + otherResult.getBigSigma();
        //
        // Sum X^2
        //
        double sumOfXSquares = thisResult.getSumOfXSquares() + otherResult.getSumOfXSquares();
        //
        // Sum of iterations
        //
        long   iterations     = thisResult.getIter() + otherResult.getIter();

        ((ResourceResult) thisResult).setBigSigma(bigSigma);
        ((ResourceResult) thisResult).setSumOfXSquares(sumOfXSquares);
        ((ResourceResult) thisResult).setIter(iterations);
      } catch (NotFoundException e) {
        continue;
      }
    }
  }


  /**
    * Return an Iterator for the names of the resources in the
    * ResourceResultList.
    *
    * @return An object that implements the <CODE>Iterator</CODE> interface.
    */
  public Iterator getResourceObjects() {
    return this.getMap().keySet().iterator();
  }

  /**
    * Return the result for the specified resource.
    *
    * @param resource Object of interest.
    *
    * @return Returns the <CODE>ResourceResult</CODE> corresponding to the object.
    */

  public synchronized ResourceResult getResourceResult(String resource) {

    return ((this.getMap().containsKey(resource)) ?
             (ResourceResult) this.getMap().get(resource) : null);
  }

  /**
   * Return an iterator object for all <CODE>ResourceResult</CODE>
   * objects in map. If there are not <CODE>ResourceResult</CODE> objects in
   * map, an iterator object with zero objects is still returned. The unordered
   * list has to be sorted before being presented to the user.
   *
   * @return AN Object that implements the <CODE>Iterator</CODE> interface.
   *
   * @see java.util.Collections
   */
  public Iterator getResourceResults() {
    return this.getMap().values().iterator();
  }

  /**
    * Retrive <CODE>ResourceResult</CODE> object from the map based on 
    * the resource name.
    *
    * @param o The resource name.
    * @return <CODE>ResourceResult</CODE> object. 
    * @throws NotFoundException This exception gets thrown if the requested
    *         object is not found.
    */
  public Result getResult(Object o) 
      throws NotFoundException {
    Result result = null;
    result = this.getMap().containsKey((String) o) ? (ResourceResult) this.getMap().get((String) o) : null;
    if (result == null)
      throw new NotFoundException();
    else
      return result;
  }

  public void reset() {
    Iterator objectIterator = getMap().keySet().iterator();
    while (objectIterator.hasNext()) {
      try {
        ResourceResult result = (ResourceResult) getResult(objectIterator.next());
        result.reset();
      } catch (NotFoundException e) {
        return;
      }
    }
  }

  public String toString() {
    String retval = new String("{ResourceResultList");

    retval += new StringBuffer(":size=").append(getMap().size()).append("{").toString();
    Iterator iter = getMap().keySet().iterator();
    while (iter.hasNext()) {
      String name = (String) iter.next();
      ResourceResult rResult = (ResourceResult) getMap().get(name);
      retval += new StringBuffer(":obj=").append(name).toString();
      retval += new StringBuffer(":res=").append(rResult.toString()).toString();
    }
    retval += "}";
    return retval;
  }

}
