/*
 * Thin wrapper around MessageDigest: getInstance selects the algorithm and returns this object,
 * then update feeds bytes and digest returns the hash. Until getInstance succeeds, update does
 * nothing, digest returns null and toString returns an empty string.
 */
package ice.net;

import java.security.MessageDigest;

class MyMessageDigest implements MyDigest
{
   MessageDigest theDigest;

   public MyDigest getInstance(final String algorithm) throws Throwable
   {
      try {
         theDigest= MessageDigest.getInstance(algorithm);
         return this;
      } catch(Throwable notfound) {
         // Lookup failures, such as an unknown algorithm name, reach the caller unchanged.
         throw notfound;
      }
   }

   public void update(byte[] b)
   {
      if(theDigest != null) {
         theDigest.update(b);
      }
   }

   public byte[] digest()
   {
      if(theDigest != null) {
         return theDigest.digest();
      } else {
         return null;
      }
   }

   public String toString()
   {
      if(theDigest != null) {
         return theDigest.toString();
      } else {
         return "";
      }
   }
}
