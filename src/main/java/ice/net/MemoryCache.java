/*
 * In-memory cache of CachedObject entries keyed by URL, held within a size budget that defaults to
 * 1,000,000. calculateSize estimates each entry and currentBytes keeps the running total. When
 * addEntry pushes the total over budget, cull evicts the least recently accessed entries and tells
 * the manager about each one. Expiry is decided by the manager, so setManager must be called
 * before get, clearExpired or a submit of a URL already present.
 */
package ice.net;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MemoryCache implements Cache
{

   private String name;

   /**
    * The budget uses the units of calculateSize: data bytes plus two per header character.
    */
   private long maxBytes= 1000000;

   private long currentBytes= 0;

   private Hashtable theData= null;

   private CacheManager theManager= null;

   public MemoryCache()
   {
      theData= new Hashtable();
      name= "default memory cache";
   };

   /**
    * tell the cache who its manager is.
    */
   public void setManager(CacheManager mgr)
   {
      theManager= mgr;
   };

   /**
     * 'refresh' a cache entry.  This implies resetting the expiry date
     * of the item listed by the 'text' id.
     */
   public void setExpires(String text, Date d)
   {
      CachedObject o= (CachedObject) theData.get(text);
      if(o != null && d != null) {
         o.expires= d.getTime();
      }
   };

   /**
    * submit a cached item.
    */
   public void submit(CachedObject obj)
   {
      // An object whose size is at or above the whole budget is ignored without notice.
      if(obj != null && calculateSize(obj) < maxBytes) {
         // An existing entry is replaced only if it has expired or the new copy has a later
         // Last-Modified; otherwise the submitted object is dropped.
         if(has(obj.url)) {
            // either replace it with an expired or a newer copy
            if(isExpired(this.get(obj.url))) {
               // expired
               removeEntry(obj.url);
               addEntry(obj);
               return ;
            } else if(suppliedIsNewer(obj) == true) {
               // newer than current
               removeEntry(obj.url);
               addEntry(obj);
               return ;
            }
         } else {
            // not here at all - add
            addEntry(obj);
         };
      };
   };

   public void delete(String i, boolean autorem)
   {
      if(has(i)) {
         CachedObject o= this.get(i);
         this.removeEntry(i);

         // Passing autorem false deletes the entry without notifying the manager.
         if(theManager != null && autorem == true) {
            theManager.wasDeleted(o, this);
         };

      };
   };

   /**
     * test is obj is a newer version of the existing model.
     *
     * returns 'true' if the proffered model is in fact the newer.
     */
   private boolean suppliedIsNewer(CachedObject obj)
   {
      CachedObject inCache= (CachedObject) theData.get(obj.url);
      java.util.Date fromCache= Util.parseDate(inCache.findHeader("Last-Modified"));
      java.util.Date fromSupplied= Util.parseDate(obj.findHeader("Last-Modified"));

      // If either Last-Modified date is null, the cached copy is kept.
      if(fromCache != null && fromSupplied != null) {
         if(fromCache.before(fromSupplied)) {
            return true;
         } else {
            return false;
         }
      } else {
         // fail closed.
         return false;
      }
   };

   public boolean has(String i)
   {
      if(theData.containsKey(i)) {
         return true;
      } else {
         return false;
      }
   };

   private void removeEntry(String i)
   {
      CachedObject o= (CachedObject) theData.get(i);

      if(o != null) {
         theData.remove(i);
         int size= calculateSize(o);

         // The same estimate that was added is subtracted here, so currentBytes tracks what the
         // table holds.
         currentBytes -= size;
         o= null;
      };
   };

   private void addEntry(CachedObject obj)
   {
      // Stamping the access time on insertion makes a new entry the last candidate for culling.
      obj.lastAccessed= System.currentTimeMillis();
      int size= calculateSize(obj);

      currentBytes += size;

      if(currentBytes > maxBytes) {
         // Eviction runs before the put, so the entry being added cannot be chosen as the oldest.
         cull();
      };

      theData.put(obj.url, obj);
   };

   int calculateSize(CachedObject obj)
   {
      int count= 0;
      count += obj.data.length;
      for(int h= 0; h < obj.headers.length; h++) {
         // Each header character counts as two bytes, the size of a Java char. For example, 500
         // data bytes plus one 4-character header give 500 + 8 = 508.
         count += 2 * obj.headers[h].length();
      };
      return count;
   };

   public long getCurrentSize()
   {
      return currentBytes;
   };

   public void clear()
   {
      theData.clear();
      currentBytes= 0;
   };

   private void cull()
   {

      // Each pass drops the entry with the smallest lastAccessed until the total is within budget.
      // With a budget of 1000 and 1200 in use, entries go oldest first until 1000 or less remains.
      while(currentBytes > maxBytes) {
         String oldest= getOldest();
         CachedObject oldobj= (CachedObject) theData.get(oldest);
         removeEntry(oldest);
         if(theManager != null) {
            theManager.wasDeleted(oldobj, this);
         };
      };
   };

   public void setMaxSize(long max)
   {
      maxBytes= max;
      /* and remove current extra objects */
      if(currentBytes > maxBytes) {
         cull();
      };
   };

   public long getMaxSize()
   {
      return maxBytes;
   };

   public void clearExpired()
   {
      Enumeration e= theData.elements();
      while(e.hasMoreElements()) {
         CachedObject obj= (CachedObject) e.nextElement();
         if(isExpired(obj)) {
            removeEntry(obj.url);
         };
      };
   };

   public CachedObject get(String o)
   {
      CachedObject obj= (CachedObject) theData.get(o);
      // An expired entry is removed on lookup and reported as absent.
      if(obj != null && isExpired(obj)) {
         removeEntry(o);
         obj= null;
      };

      return obj;
   };

   public String getName()
   {
      return name;
   };

   boolean isExpired(CachedObject obj)
   {
      return theManager.isExpired(obj);
   };

   String getOldest()
   {
      // Scans every entry linearly and returns null when the cache is empty.
      long older= Long.MAX_VALUE;
      String lastid= null;
      Enumeration e= theData.elements();
      while(e.hasMoreElements()) {
         CachedObject obj= (CachedObject) e.nextElement();
         if(obj.lastAccessed < older) {
            older= obj.lastAccessed;
            lastid= obj.url;
         };
      };
      return lastid;
   };
}
