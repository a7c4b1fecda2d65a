/*
 * Wraps an HTTP response body as an InputStream, serving reads from an internal buffer and copying
 * every byte handed out into a growing cache array. When the connection reports no more data, the
 * collected bytes are submitted once to the CacheManager along with the
 * HttpURLConnection so its headers can be stored. pushData only fills the buffer after the
 * previous one is released, so reads drain buf, set it to null and then ask the Connection for
 * more. Every state-changing method is synchronized on the stream.
 */
package ice.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is my HTTP "InputStream" that hooks into the connection sort of
 * InputStream
 *
 * It's sole (but important job) is to populate the cache with data as it is
 * read by a client (unless the cache is turned off of course)
 *
 * It also serves as a buffer for available() calls to avoid possable
 * read issues.
 *
 * NOTE: Thread safe :)
 */
public class CachedInputStream extends InputStream {

    /**
     * Where to contact if sumbmiting/reading cache
     */
  private CacheManager cacheHook;

    /**
     * Where to ask for more data
     */
  private Connection connectionHook;

    /**
     * My own buffer, to avoid error on available() calls
     */
  private byte buf[]; //the buffer
  private int bufOffset; //where in the buffer
  /**
   * Counts unread bytes from bufOffset; available returns this value.
   */
  private int bufLength;  //data left in buffer? (how much)**

    /**
     * The data to be cached (built internaly)
     */
  protected byte cache[];
  private int cacheOffset;
  /**
   * cacheOffset and cachedLength always advance together, so submitToCache copies exactly the
   * bytes collected.
   */
  private int cachedLength; //total data copied in

    /**
     * HttpURLConnection to submit for caching
     */
  private java.net.HttpURLConnection urlCallback;

    /**
     * Simple (local in this case!) reads count
     */
  private int totalbytes;


  private byte[] stupidbuffer;

    /**
     * Extra Flag
     */
  private boolean hasBeenCached;

    /**
     * Constructor, same as an InputStream then caching specific
     */
  public CachedInputStream(java.net.HttpURLConnection aURL,CacheManager aCache,Connection aConn,byte[] data,int offset,int size) {

    stupidbuffer=new byte[1];
    hasBeenCached=false;


    //ensure data is non-null
    if (data==null) {
      // A null array is replaced by a zero-filled one, so the first size bytes read are zeros.
      data = new byte[size];
    }

    cacheHook=aCache;
    connectionHook=aConn;
    urlCallback=aURL;

    buf=new byte[size];
    // The initial bytes are copied into a new array, so later changes to the caller's array do not
    // reach the stream.
    System.arraycopy(data,offset,buf,0,size);
    bufOffset=0;
    bufLength=size;

  }

    /**
     * Flush data to cache, only call once OK
     */
  protected synchronized void submitToCache() {
    
    // The flag makes the calls from the read methods submit at most once.
    if (hasBeenCached==true) {
      return;
    }
    
    if (cacheHook == null) {
      return;
    }
    
      //BE CAREFUL!
      //This code allocates a byte array!
      //Only call when needed!

      byte output[]=new byte[cachedLength];
      // cache is null when nothing was read or after an OutOfMemoryError dropped it; then nothing
      // is submitted and hasBeenCached stays false.
      if (cache!=null) {
	System.arraycopy(cache,0,output,0,cachedLength);

	cacheHook.submit(output,urlCallback);
        hasBeenCached=true;
      }
      
  }  //submitToCache


  /**
   * Add data to the cache buffer (from a buf)
   * This "ensures capacity" and can tie up memory! (see below)
   */
  protected synchronized void addCache(byte data[],int offset,int max) {

    try {
      
      //ensure capacity ensureCapacity detail
      if (cache==null) {
        cache=new byte[4000];
        cacheOffset=0;
        cachedLength=0;
      }
      
      // Grows when fewer than max bytes remain after reserving one slot: to cache.length+max if
      // max exceeds length plus free space, else to double. Example: length 4000, offset 3990: max
      // 20 gives 8000, max 5000 gives 9000.
      if (cache.length-(cacheOffset+1) < max) {
        byte swap[]=null;
        
        int goodBit=cache.length-cacheOffset;
        
        if (max > cache.length+goodBit) {
          swap=new byte[cache.length+max];
        }
        else {
          swap=new byte[cache.length*2];
        }
        
        System.arraycopy(cache,0,swap,0,cacheOffset);
        
        cache=null;
        cache=swap;
        swap=null;
        
      }
      
      System.arraycopy(data,offset,cache,cacheOffset,max);
      
      cacheOffset+=max;
      cachedLength+=max;
      
    }
    catch(OutOfMemoryError ME) {
      
      //if out of memory, drop the cache buffer and rethrow.
      //cache will be null'ed so its not a problem in submitting!
      
      cache=null;
      // The partial cache is dropped before rethrowing so its memory can be reclaimed and
      // submitToCache finds nothing to send.
      throw new OutOfMemoryError();
    }
    
  }



  /**
   * Add data to cache buffer (from 1 byte!)
   * Uses "ensureCapacity" too
   */
  protected synchronized void addCache(byte data) {

    try {
      
      //be aware.. this is very frequently called
      
      //ensure capacity ensureCapacity detail
      if (cache==null) {
        cache=new byte[4000];
        cacheOffset=0;
        cachedLength=0;
      }
      
      // Fast path for per-byte reads; a full array doubles, for example 4000 to 8000.
      if (cache.length-cacheOffset > 0) {
        //just insert it
        cache[cacheOffset]=data;
        cacheOffset++;
        cachedLength++;
        return;
      }
      
      byte swap[]=new byte[cache.length*2];
      System.arraycopy(cache,0,swap,0,cacheOffset);
      
      cache=null;
      cache=swap;
      swap=null;
      
      cache[cacheOffset]=data;
      
      cacheOffset++;
      cachedLength++;
      
    }
    catch(OutOfMemoryError ME) {
      
      //if out of memory, drop the cache buffer and rethrow.
      //cache will be null'ed so its not a problem in submitting!
      
      cache=null;
      throw new OutOfMemoryError();
    }
  }




    /**
     * Return the available data.  ALWAYS non-blocking
     */
  public synchronized int available() throws IOException {

    if (buf!=null) {
      // Reports only bytes already in buf and never asks the connection, so it cannot block.
      return bufLength;
    }
    return 0;
  }

    /**
     * Close the stream, hook cache and null internal vars
     */
  public synchronized void close() throws IOException {
    
    //drop partial data, a complete body was already submitted at end of stream
    cache=null;
    buf=null;
    connectionHook.close();
    
    //call this to totally cleanup!
    if (urlCallback instanceof IceConnection) {
      ((IceConnection)urlCallback).remove();
    }
    
    urlCallback=null;
    cacheHook=null;
  }

    /**
     * read a single byte, or -1 if none
     */
   public synchronized int read() throws IOException {

    // The mask returns 0 to 255, so a 0xFF byte is not mistaken for end of stream.
    if (bufLength>0) { //so get data immediatly if we can
      
      int tempOffset=bufOffset;
      bufOffset++;
      bufLength--;
      addCache(buf[tempOffset]);
      
      return   buf[tempOffset]&0xFF;
    }
    
    bufOffset=0;
    bufLength=0;
    
    //release the buffer, more data is pushed in by the connection
    buf=null;
    
    // buf is released first because pushData refuses to overwrite a held buffer; a true result is
    // taken to mean buf was refilled from offset 0.
    if (connectionHook.moreData()==true) {
      bufOffset++;
      bufLength--;
      addCache(buf[bufOffset-1]);

      return   buf[bufOffset-1]&0xFF;
    }
    
    
    //no data?, submit the cache!
    
    submitToCache();

    //at end
    return -1;
  }






    /**
     * Internal call that allows setting of the data to read
     */
  public synchronized boolean pushData(byte[] data,int offset,int length) {

    // Returns false and keeps the current buffer while one is still held, so the caller knows
    // nothing was taken.
    if (buf!=null) {
      return false;  //it already has data, dont destroy it..
    }

    buf=new byte[length];
    bufOffset=0;
    bufLength=length;
    System.arraycopy(data,offset,buf,0,length);

    return true;
  }



  /**
   * Read / Fill buffer (from required length)
   */
  public synchronized int read(byte data[],int offset, int max) throws IOException {

    int total=0;
    
    //if this is true then we already have ENOUGH data
    if (bufLength>=max) {
      
      // Fast path when the buffer alone satisfies the request.
      System.arraycopy(buf,bufOffset,data,offset,max);
      addCache(buf,bufOffset,max);
      bufOffset+=max;
      bufLength-=max;
      return max;
    }
    

    //fill buffer
    do {


      //have enough data to fill it yet?
      
      if (bufLength>=max) {

        //give that data!
        System.arraycopy(buf,bufOffset,data,offset,max);
        addCache(buf,bufOffset,max);
        
        total += max;
        bufLength -= max;
	bufOffset += max;
        return total;
      }
      
      
      //anything more to copy?

      if (buf!=null) { //we can only read available data when we have this object!
        
        // Hands over everything left, then releases buf so it can be refilled during moreData.
        System.arraycopy(buf,bufOffset,data,offset,bufLength);
        addCache(buf,bufOffset,bufLength);

        offset+=bufLength;
        total+=bufLength;
        max -= bufLength;	      
	
        bufOffset=0;
        bufLength=0;
        buf=null;
      }
      
      
    } while(connectionHook.moreData()==true);
      
    //done!
    submitToCache();
    
    // -1 only when no bytes were copied; otherwise the partial total is returned, and the cache is
    // submitted in both cases.
    if (total==0) {
      return -1;
    }
    
    return total;
  }



}
