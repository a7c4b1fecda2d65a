/*
 * Connection backed by an already open input stream, which feeds that stream into a
 * CachedInputStream in 32768-byte chunks. getInputStream must be called first because it creates
 * the cached stream; moreData then pushes each chunk read from the source into it until end of
 * stream.
 */
package ice.net;

import java.io.IOException;
import java.io.InputStream;

class InputStreamConnection implements Connection
{

   static final int BUFFERSIZE = 32768;

   /** The cached input stream. */
   CachedInputStream theStream;

   /** Input stream for a connection **/
   InputStream theInStream;

   java.net.HttpURLConnection theConnection;

   CacheManager cacheMgr;

   public InputStreamConnection(InputStream in, CacheManager mgr)
   {
      theInStream = in;
      cacheMgr = mgr;
   };

   public synchronized boolean moreData() throws java.io.IOException
   {

      byte[] b = new byte[BUFFERSIZE];
      int num = 0;

      if(theStream == null) {
         // Without a cached stream there is nowhere to push data, so moreData fails if called
         // before getInputStream or after close.
         throw new IOException();
      }

      num= theInStream.read(b, 0, BUFFERSIZE);

      if(num != -1) {
         theStream.pushData(b, 0, num);
         return true;
      } else {
         return false;
      }
   };

   public void close() throws java.io.IOException
   {
      theInStream.close();
      theStream= null;
   };

   synchronized InputStream getInputStream(java.net.HttpURLConnection conn) throws java.io.IOException
   {
      theConnection= conn;

      // Repeated calls return the same cached stream and only update the remembered connection.
      if(theStream != null) {
         return theStream;
      } else {
         theStream= new CachedInputStream(conn, cacheMgr, this, null, 0, 0);
      }
      return theStream;
   }

}
