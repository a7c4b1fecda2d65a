/*
 * Holds one cached HTTP response: body bytes, header names and values as parallel arrays, and the
 * times used to judge freshness.
 */
package ice.net;

import java.io.Serializable;

/**
 * Basic Cached Object that holds  (in a hash table)
 * enough info to form a response to an operation
 */
class CachedObject implements Serializable {

  String url;
  byte data[];

  //download stuff
  long lastModified;
  long lastAccessed;
  long recieved;

  String headerKeys[];
  String headers[];

  long expires;
  long maxAge;


  /**
   * case insensitive search for a particular header
   */
  String findHeader(String search) {
    // Linear scan that returns the first value whose key equals the search, ignoring case, or
    // null.
    for(int x=0;x<headers.length;x++) {
      if (headerKeys[x].equalsIgnoreCase(search)) {
        return headers[x];
      }
    }
    return null; //nothing
  }

}
