/*
 * Keeps an ordered set of caches for downloaded HTTP responses and routes lookups, stores and
 * evictions among them. Each Cache is held twice: by name in a Hashtable for direct access, and in
 * a Vector whose index is its priority, with 0 searched first and given promoted entries. submit
 * builds a CachedObject from the connection's headers, refuses uncacheable responses and places
 * the object in the first cache large enough. getCachedContent searches in priority order,
 * promotes hits to cache 0 and replays stored headers into the callback, while wasDeleted moves an
 * evicted object one step down the order.
 */
package ice.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class that contains and handles 1 or more Cache Objects
 * 
 */
public class CacheManager {
  
  /**
   * List of all Caches this Manager knows about
   * Key:Value == Cache Name : Cache Object
   */
  Hashtable theCaches;
  /**
   * Holds the same Cache objects as theCaches in insertion order; the index is the priority used
   * by getCache(int), getPriority and the search in getCachedContent.
   */
  Vector theCachesP;
  
  /**
   * Is caching enabled?
   */
  boolean useCache;
  
  
  /**
   * constructor..  Initialize variables, etc..
   */
 
  public CacheManager() {
    theCaches=new Hashtable();
    theCachesP=new Vector();
    // Caching starts disabled, so submit stores nothing until useCache(true); getCachedContent
    // does not check this flag.
    useCache=false;
  }
  
  /**
   * Get a cache by its priority position
   */
  public Cache getCache(int pos) {
    
    // Out-of-range positions, including any position when no caches are registered, give null
    // instead of throwing.
    if (pos<0 || pos >= theCachesP.size() ) {
      return null;
    }
    
    return (Cache)theCachesP.elementAt(pos);
    
  }
  
  
  /**
   * Add a Cache
   */
  public void addCache(Cache aCache) {
    // A new cache is appended and so gets the lowest priority so far. Adding a name already
    // present replaces the Hashtable entry but leaves the earlier object in the Vector.
    aCache.setManager(this);
    theCaches.put(aCache.getName(),aCache);
    theCachesP.addElement(aCache);
  }
  
  
  /**
   * Remove a Cache, returns that Cache
   */
  public Cache removeCache(String CacheName) {
    Cache tempCache=(Cache)theCaches.get(CacheName);
    if (tempCache==null) {
      return null;
    }
    theCaches.remove(CacheName);
    // The Vector slot is found by name through getPriority, so the first Vector entry with that
    // name is the one removed.
    theCachesP.removeElementAt(getPriority(tempCache));
    return tempCache;
  }
  
  
  /**
   * Get the Numerical priority for a cache
   */
  public int getPriority(Cache aCache) {
    String theCache;
    
    if (aCache==null) {
      return -1;
    }
    
    theCache=aCache.getName();
    
    int temp1=theCachesP.size();
    for(int x=0;x<temp1;x++) {
      // Matching is by name, not identity, so another Cache object with the same name gives the
      // same index.
      if (theCache.equals(((Cache)theCachesP.elementAt(x)).getName())) {
        return x;
      }
    }
    
    return -1;
    
  }
  
  
  /**
   * Get a specific named cache
   */
  public Cache getCache(String CacheName) {
    return (Cache)theCaches.get(CacheName);
  }
  
  
  /**
   * Turn on or off caching
   */
  public void useCache(boolean on) {
    useCache=on;
  }
  
  
  /**
   * What is the state of Caching?
   */
  public boolean isCacheOn() {
    return useCache;
  }
  
  
  /**
   * Clear a cache, if it exists
   */
  public boolean clearCache(String aCache) {
    
    // Returns false and clears nothing when no cache is registered under that name.
    if (!theCaches.containsKey(aCache)) {
      return false;
    }
    ((Cache)theCaches.get(aCache)).clear();
    return true;
    
  }
  
  
  /**
   * Clear all the caches
   */
  public void clearAllCaches() {
    Enumeration enum1=theCaches.elements();
    Cache temp;
    
    
    while(enum1.hasMoreElements()) {
      temp=(Cache)enum1.nextElement();
      temp.clear();
    }
    
  }
  
  
  /**
   * Clear only the expired objects from a cache
   */
  public boolean clearExpired(String aCache) {
    if (!theCaches.containsKey(aCache)) {
      return false;
    }
    ((Cache)theCaches.get(aCache)).clearExpired();
    return true;
  }
  
  
  /**
   * Clear all the expired objects from all the caches
   */
  public void clearAllExpired() {
    Enumeration enum1=theCaches.elements();
    Cache temp;
    
    while(enum1.hasMoreElements()) {
      temp=(Cache)enum1.nextElement();
      temp.clearExpired();
    }
  }
  
  
  /**
   * Remove this URL from ALL the caches (if its there)
   */
  protected void removeURL(URL aURL) {
    Cache removeFrom;
    Enumeration temp;
    temp=theCaches.elements();
    
    while(temp.hasMoreElements()) {
      removeFrom=(Cache)temp.nextElement();
      // The key is the URL's full string form, fragment included, unlike the fragment-stripped
      // keys used elsewhere.
      removeFrom.delete(aURL.toString(),false);
    }
    
  }
  
  
  /**
   * Get an input stream for some cached content.
   * It will pull out of the callback the headers for that cache object.
   */
  public InputStream getCachedContent(URL theURL,CacheCallback theCallback) {
    
    
    String url=theURL.toString();
    Cache topHit=null;
    CachedObject topHit2=null;
    boolean found=false;
    
    // Only a Cache-Control value exactly equal to no-cache bypasses the caches; a list containing
    // it does not.
    String temp=theCallback.getRequestProperty("Cache-Control");
    if ("no-cache".equals(temp)) {
      return null;
    }
    
    
    
    //remove location info here:
    if (url.indexOf('#') != -1) {
      // Cutting the fragment makes page.html#top and page.html share one entry, matching how
      // prepareObject stores urls.
      url=url.substring(0,url.indexOf('#'));
    }
    
    //check all the caches based on Priority
    int temp1=theCachesP.size();
    Cache temp2;
    CachedObject temp3;
    int pos=-1;
    
    for(int x=0;x<temp1;x++) {
      temp2=(Cache)theCachesP.elementAt(x);
      // A cache whose has reports the url but whose get returns null is skipped, and the search
      // continues at the next priority.
      if (temp2.has(url)) {
        //found it?  then break from the loop
        temp3=temp2.get(url);
        if (temp3==null) {
          continue;
        }
        topHit=temp2;
        topHit2=temp3;
        pos=x;
        found=true;
        break;
      }
    }
    
    // A hit below position 0 is deleted from its cache and submitted to cache 0, so repeated hits
    // keep an object in the first-searched cache; a hit already at 0 stays put.
    if (pos>0) {
      //if the object is in a cache besides the top one, move it up
      //in a hopefully LRU style manner
      topHit.delete(url,false);
      pos=getPriority(topHit);
      ((Cache)theCachesP.elementAt(0)).submit(topHit2);
    }
   
    
    //if not found return null (no cached content)
    if (!found) {
      return null;
    }
    
    //ok, it was in one of our caches, return it
    
    ByteArrayInputStream theStream=new ByteArrayInputStream(topHit2.data);
    
    
    //update the callback object with cached-headers
    
    for(int x=0;x<topHit2.headerKeys.length;x++) {
      // Each stored pair is replayed as key:value so the callback sees the headers of the original
      // response.
      theCallback.parseHeaderLine(topHit2.headerKeys[x]+":"+topHit2.headers[x]);
    }
    
    return theStream;
  }
  
  
  /**
   * submit an object to the cache
   */
  public synchronized void submit(byte[] data,java.net.HttpURLConnection con) {
    
    
    if (useCache==false) {
      return;
    }
    
    CachedObject temp=prepareObject(data,con);
    int response=0; //dummy value
    try {
      // If getResponseCode throws, response stays 0, which passes the 401 test.
      response =con.getResponseCode();
    }  catch (Exception e)  {
      //just in to be sure (usually dont throw, but just in case!)
    }     
    
    //check each of our misc checks to see if it's cacheable
    boolean ok=true;
    
    
    if (con.getRequestMethod().equalsIgnoreCase("post")) {
      ok=false;
    }
    
    if (response==401) {
      ok=false;
    }
    
    
    // Any query string in the URL makes the response uncacheable.
    if (con.getURL().getFile().indexOf('?')!=-1) {
      ok=false;
    }
    
    
    // Each header test runs only while ok is still true and needs the whole value to equal the
    // directive, ignoring case, so a value such as no-cache, max-age=0 does not match.
    if (ok && headerPresent(temp,"Pragma","no-cache")) {
      ok=false;
    }
    
    //check http1.1 cache-control header
    
    if (ok && headerPresent(temp,"cache-control","no-cache")) {
      ok=false;
    }
    
    if (ok && headerPresent(temp,"cache-control","no-store")) {
      ok=false;
    }
    
    if (ok && headerPresent(temp,"cache-control","private")) {
      ok=false;
    }
    
    if (ok && headerPresent(temp,"cache-control","must-revalidate")) {
      ok=false;
    }
    
    
    if (!ok) {
      return;
    }
    
    
    //go through all the caches and find one that fits...
    
    int length=theCachesP.size();
    
    Cache submitTo=null;
    
    //size is num bytes
    int size=calculateSize(temp);
    
    boolean done=false;
    // The first cache in priority order whose maximum is strictly greater than the estimate takes
    // the object; if none is, nothing is stored. Example: with maxima 10000 and 100000, an
    // 18000-byte estimate skips the first and goes to the second.
    for(int x=1;x<=length && done==false;x++) {
      //get the next in priority
      submitTo=(Cache)theCachesP.elementAt(x-1);
      if (submitTo.getMaxSize()>size) {
        submitTo.submit(temp);
        done=true;
      }
    }
    
  }
  
  
  /**
   * Check if a header is present (key/value match)
   */
  private boolean headerPresent(CachedObject theObject,String key,String value) {
    for(int x=0;x<theObject.headerKeys.length;x++) {
      if (theObject.headerKeys[x].equalsIgnoreCase(key) && theObject.headers[x].equalsIgnoreCase(value)) {
        return true;
      }
    }
    return false;
  }


  /**
   * STATUS
   */
  public void status() {
    Enumeration enum1=theCaches.elements();
    Cache temp;
    
    while(enum1.hasMoreElements()) {
      temp=(Cache)enum1.nextElement();
      System.out.println("Cache is "+temp.getName()+" Max"+temp.getMaxSize()+" Used "+temp.getCurrentSize());
    }
    
  }
  

  /**
   * Check for staleness...
   * True if expired
   */
  public boolean isExpired(CachedObject theObject) {

    if (theObject!=null) {

      String temp;
      // max-age comes from a stored header of that name, not the maxAge field; a missing one
      // becomes -1, and a non-numeric one makes new Long throw NumberFormatException.
      temp=theObject.findHeader("max-age");

      long maxAge;
      if (temp==null) {
        maxAge=-1;
      }
      else {
        maxAge=new Long(temp).longValue();
      }
    
      return testExpired(theObject.expires,theObject.recieved,theObject.lastModified,maxAge);
    }
    return true;
  }


  /**
   * is this expired
   * True if expired
   */
  public boolean isExpired(long expires,long recieved,long lastModified,long maxAge) {
    return testExpired(expires,recieved,lastModified,maxAge);
  }

  
  /**
   * is this cached object expired?
   * True if expired
   */
  private boolean testExpired(long expires,long recieved,long lastModified,long maxAge) {

    //expires == from the header (expires)
    //recieved == when recieved locally
    //lastModified == server says last time this was modified    

    
    //is this a new file? (not likely a delayed load issue)
    if (recieved<lastModified) {
      // A receipt time earlier than the last-modified time counts as fresh.
      return false;
    }
    
    
    //Two possible tests, one requires Expires: header, the other is the 
    //more complex one < http1.1 (Last modified date)

    //expires over max-age or last modified date
    if (expires != -1) {
      // A known Expires time decides alone: expired once the current time reaches it.
      if (expires>System.currentTimeMillis()) {
        return false;
      }
      return true;
    }


    //max-age over last modified date:

    if (maxAge != -1) {
      if ((System.currentTimeMillis()-recieved)>maxAge*1000) {
	return true;
      }
      return false;
    }


    //older than the time between last modification and receipt
    if ((System.currentTimeMillis() - recieved) > (recieved-lastModified)) {
      // Heuristic freshness: an entry stays fresh for as long after receipt as it had gone
      // unmodified before receipt. Example: modified 5 hours before receipt, it expires 5 hours
      // after receipt.
      return true;
    }
    return false;
    
  }


  /**
   * Prepare a cached object for this loaded object
   */
  
  private final CachedObject prepareObject(byte[] data,java.net.HttpURLConnection con) {

    // Index 0 holds the status line, so x fields counted until null leave x-1 real headers.
    // Example: status line plus 3 headers gives x=4 and arrays of length 3 filled from indices 1
    // to 3.
    int x=0;
    
    //count the header fields (index 0 is the status line)
    while(con.getHeaderField(x)!=null) {
      x++;
    }

    String keys[];
    String headers[];
    keys=new String[x-1];
    headers=new String[x-1];

    for(int y=0;y<x-1;y++) {
      keys[y]=con.getHeaderFieldKey(y+1);
      headers[y]=con.getHeaderField(y+1);
    }

    CachedObject cache=new CachedObject();

    //cache only "the file", ie removed ref#'s...
    
    cache.url=con.getURL().toString();
    
    // Stored urls carry no fragment, matching the lookup key built in getCachedContent.
    if (cache.url.indexOf('#') != -1) {
      int pos=cache.url.indexOf('#');
      cache.url=cache.url.substring(0,pos);
    }    
    
    cache.data=data;

    cache.headerKeys=keys;
    cache.headers=headers;

    cache.lastAccessed=0;
    cache.recieved=System.currentTimeMillis();

    // Without Last-Modified, lastModified is set 86000000 ms before receipt, which gives
    // testExpired's heuristic a freshness window of that length; an unparsable date leaves -1.
    String aTest=cache.findHeader("last-modified");
    if (aTest==null) {
      //assume last modified one day ago
      cache.lastModified=(cache.recieved-86000000);
    }
    else {
      cache.lastModified=-1;
      Date tempD=Util.parseDate(aTest);
      if (tempD!=null) {
        cache.lastModified=tempD.getTime();
      }
    }
    
    // expires stays -1 when missing or when Util.parseDate returns null, making testExpired use
    // its other tests.
    aTest=cache.findHeader("Expires");
    if (aTest==null) {
      cache.expires=-1;
    }
    else {
      cache.expires=-1;
      Date tempD=Util.parseDate(aTest);
      if (tempD!=null) {
        cache.expires=tempD.getTime();
      }
    }
    
    aTest=cache.findHeader("max-age");
    if (aTest==null) {
      cache.maxAge=-1;
    }
    else {
      cache.maxAge=-1;
      try {
        cache.maxAge=Long.parseLong(aTest.trim());
      } catch (NumberFormatException e) {
        cache.maxAge=-1;
      }
    }
  
    return cache;

  }
  

  /**
   * Notification when a cache object has been deleted
   */
  public void wasDeleted(CachedObject deleted,Cache from) {
    
    //where are we compared to the one that deleted?
    int pos=getPriority(from);
    // The evicted object is offered to the cache one position below the one that dropped it; an
    // eviction from the last cache is discarded.
    pos++;
    
    //pos is now what to push into (if next cache selected)
    if (pos<theCachesP.size()) {
      Cache next=(Cache)theCachesP.elementAt(pos);
      //push into the next cache...
      pos=getPriority(from);
      
      if (pos<theCachesP.size()-1) {
        ((Cache)theCachesP.elementAt(pos+1)).submit(deleted);
      }
    }
    
  }
  
  
  /**
   * Strip location from url
   */
  private static String stripLoc(URL toStrip) {
    String url=toStrip.toExternalForm();
    
    //remove ?
    int pos=url.indexOf('?');
    if (pos>0) {
      url=url.substring(0,pos);
    }    
    
    //remove #
    pos=url.indexOf('#');
    if (pos>0) {
      url=url.substring(0,pos);
    }
    
    return url;
  }
  
  
  /**
   * calculate approx mem requirements for obj
   * returns the result in bytes
   */
  private static int calculateSize(CachedObject obj) {
    
    int temp2=0;
    long total=0;
    // The estimate is body bytes plus two per character of each header value; header names are not
    // counted. Example: a 1000-byte body with values text/html and 512 gives 1000 + 18 + 6 = 1024.
    int temp1=obj.data.length;
    
    total += temp1;
    
    //For Each Pair...
    for(int x=0; x<obj.headers.length; x++)  {
      total += obj.headers[x].length()*2; //ie, 2 byte unicode chars
    }
    return (int)total;
  }
  
  
}
