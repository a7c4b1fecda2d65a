package com.bravoria.blackwidow.result;

import java.io.Serializable;

/**
 * Class that holds individual resource data for network, system and
 * application measurements.
 * <p>
 * This class is extended from <code>AbstractResult</code> object,
 * which holds service level requirements using SLR1 (response time) and 
 * SLR2 (response failure) for a single resource object <code>name</code>.
 * <br>
 * <code>name</code> is a String that identifies the resource uniquely 
 * for each host computer, e.g device name, process name etc. Multiple objects 
 * can belong to one host. The <code>name</code> comprises of 
 * <code>hostName + deviceName1</code>, for network resources and
 * <code>hostName + deviceName2 + processName</code> for application resources.
 */
public class ResourceResult extends AbstractResult implements Serializable {

  /**
   * Default constructor.
   * 
   * @param rscName a String to uniquely identify a resource.
   */
  public ResourceResult(String rscName) {
    super(rscName);
  }
}
