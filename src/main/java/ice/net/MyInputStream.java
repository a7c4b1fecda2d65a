/*
 * Input stream that first returns bytes from a given slice of an array, then continues from the
 * wrapped stream, so bytes already read can be put back in front of it. Once the slice is used up,
 * buf becomes null and every call goes to the wrapped stream.
 */
package ice.net;

import java.io.IOException;
import java.io.InputStream;

class MyInputStream extends InputStream
{
   private InputStream in;
   private byte[] buf;
   private int bufOffset;
   private int bufLength;

   MyInputStream(InputStream in, byte[] buf, int bufOffset, int bufLength)
   {
      this.in= in;
      this.buf= buf;
      this.bufOffset= bufOffset;
      this.bufLength= bufLength;
   }

   public synchronized int available() throws IOException
   {
      if(buf != null) {
         // While buffered bytes remain, only their count is reported, not what the wrapped stream
         // could add.
         return bufLength;
      } else {
         return in.available();
      }
   }

   public synchronized void close() throws IOException
   {
      buf= null;
      in.close();
   }

   public synchronized int read() throws IOException
   {
      if(buf != null) {
         byte b= buf[bufOffset++];
         bufLength--;
         if(bufLength <= 0) {
            buf= null;
         }
         // The mask turns the signed byte into the 0 to 255 range that read() must return, so byte
         // -1 becomes 255.
         return b & 0xff;
      } else {
         return in.read();
      }
   }

   public synchronized int read(byte[] b, int off, int len) throws IOException
   {
      int readLen= 0;

      if(buf != null) {
         // A request smaller than what remains is served from the buffer alone.
         if(len < bufLength) {
            System.arraycopy(buf, bufOffset, b, off, len);
            bufOffset += len;
            bufLength -= len;
            return len;
         } else {
            // Otherwise all remaining buffered bytes are copied and returned without waiting on the
            // wrapped stream: with 10 buffered bytes and len 25, 10 are returned. With none
            // buffered, the wrapped stream is read.
            System.arraycopy(buf, bufOffset, b, off, bufLength);
            off += bufLength;
            len -= bufLength;
            buf= null;
            readLen= bufLength;
            if(readLen > 0) {
               return readLen;
            }
         }
      }

      int read= in.read(b, off, len);

      // If the wrapped stream is at its end, the buffered bytes are still returned; -1 comes back
      // only when nothing was copied.
      if(read < 0 && readLen > 0) {
         return readLen;
      }
      if(read >= 0) {
         read += readLen;
      }

      return read;
   }
}
