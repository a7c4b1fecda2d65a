/*
 * Owns one socket to a host and reads an HTTP response head for whichever HttpURLConnection asks.
 * getInputStream writes the request, reads into a 64 KB buffer and runs a state machine, mode 0
 * for the status line, 1 for header lines and 2 once headers end, handing each line back to the
 * connection. The body bytes already read, together with the socket stream, go to a MyInputStream
 * that is kept and returned to later callers.
 */
package ice.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Class that encapsulates a socket connection to a Host
 */

class Conn {
    /**
     * PRIVATE fields
     */
  private Socket socket;
  private InputStream in;
  private OutputStream out;
  private boolean opened;

    //buffer, position within buffer, and total number of bytes read.
    //mode is either waiting for a statusLine, header, or body
    //startTokenPos is where the last token (status/header line) started.
  private byte[] buf = new byte[65536];
  private int pos;
  private int numRead;
  private int startTokenPos;
  private int mode;
  /**
   * Set after a line is handed off so the CR, LF or CRLF ending it is consumed before the next
   * line starts.
   */
  private boolean skipCRLFs = false;

    //state for current connection if it is active.  If curCon is not null,
    //it is the current connection parsing data from the socket.
  private HttpURLConnection curCon;
  private MyInputStream curStream;
  private int curBodyLength;
  private int curBodyPos;
  private byte[] curBody;
  private boolean chunked;
  private int chunkSize;

    //slots for queued connections
  private HttpURLConnection queued1;
  private HttpURLConnection queued2;
  private HttpURLConnection queued3;
  private HttpURLConnection queued4;
  private HttpURLConnection queued5;
  private HttpURLConnection queued6;
  private HttpURLConnection queued7;
  private HttpURLConnection queued8;





  /**
   * Constructor with socket
   */
  Conn(Socket sock) throws IOException {

    socket = sock;
    in = socket.getInputStream();
    out = socket.getOutputStream();

    opened = true;
  }


  /**
   * Disconnect the connection
   */
  synchronized void disconnect(HttpURLConnection con) throws IOException {

    socket.close();
    // The con argument is not consulted; the whole socket is closed.
    opened = false;
  }


  /**
   * Get an inputStream.  Will return null is socket fails
   */
  synchronized InputStream getInputStream(HttpURLConnection con) throws IOException {

    curCon = con;
    // Once a body stream exists it is returned as is and no new request is written.
    if (curStream != null) {
      return curStream;
    }

    curCon.writeHTTPRequest(out);

    while (mode != 2) {

        //ensure room in buffer for more
      if (pos == buf.length) {
          //copy things down at buffer start so there is room at the end again.
        System.arraycopy(buf, startTokenPos, buf, 0, pos-startTokenPos);
        // Compaction keeps the unfinished line by moving bytes from startTokenPos to the front.
        // Example: startTokenPos 60000 in a full 65536-byte buffer moves 5536 bytes and leaves pos
        // and numRead at 5536.
        pos = buf.length - startTokenPos;
        startTokenPos = 0;
        numRead = pos;
      }

        //read more data
      int n = 0;

      try {
        if (opened) {
          n = in.read(buf, numRead, buf.length - numRead);
        }
      } catch (IOException ioe) {
        n = -1;
      }

      // End of stream, a read error or a closed socket all stop parsing and return null.
      if (n <= 0) {
        return null;
      }
      numRead += n;


        //try to parse status line and headers
      for ( ; pos < numRead && mode != 2; ) {

        if (skipCRLFs) {
          // At most one CR and one LF are skipped; the flag stays set while the buffer ends
          // mid-sequence so skipping resumes after the next read.
          if (buf[pos] == '\r') {
            pos++;
          }
          if (pos < numRead && buf[pos] == '\n') {
            pos++;
          }
          if (pos < numRead) {
            skipCRLFs = false;
          }
          startTokenPos = pos;
          continue;
        }

        if (mode == 0) {
          parseStatusLine();
        } else if (mode == 1) {
          parseHeaderLine();
        }
      }

    }

    curStream = new MyInputStream(in, buf, pos, numRead-pos);
    return curStream;
  }



    /**
    * Get status line.  Status line must end in CR or LF.
    * Trailing CR, LF or CRLF sequence will be stripped.
    */
  private void parseStatusLine() {

    // Without a CR or LF in the data so far, pos stops at numRead and startTokenPos is kept, so
    // the line is rescanned after more data arrives.
    for( ; pos < numRead && buf[pos] != '\n' && buf[pos] != '\r'; pos++);

      //if all line contents found, update globals with status line info.
    if (pos < numRead) {
      try {
        curCon.parseStatusLine(new String(buf, startTokenPos, pos-startTokenPos));
      } catch (Exception ex) {
        // A malformed status line is printed and parsing still moves on to headers.
        ex.printStackTrace();
      }

      startTokenPos = pos;
      skipCRLFs = true;
      mode = 1;
    }
  }



    /**
     * This method reads a single header line (including continuation lines)
     * and hands it to the current connection.  An empty line ends the
     * headers and switches the mode to body.
     */
  private void parseHeaderLine() {

      //search for end of line (end includes continuation chars)
    int state = 0;
    pos = startTokenPos;
    for ( ; pos < numRead; pos++) {

      // state 1 means the previous byte was LF: a space or tab continues the header, CR or LF is
      // the blank line ending the headers, and any other byte starts a new header, so pos steps
      // back to the LF for skipCRLFs to consume.
      if (state == 1) {
        if (buf[pos] != ' ' && buf[pos] != '\t') {
          if (buf[pos] == '\r') {
            pos += 2;
            mode = 2;
            break;
          } else if (buf[pos] == '\n') {
            pos++;
            mode = 2;
            break;
          }
          pos--;
          break;
        }
        state = 0;
      }

      if (buf[pos] == '\n') {
        state = 1;
      }
    }

    if (pos > numRead || (pos == numRead && mode != 2)) {
      mode = 1;
      pos = numRead;
      return;
    }


    curCon.parseHeaderLine(new String(buf, startTokenPos, pos-startTokenPos));
    startTokenPos = pos;

    if (mode == 2) {
        //finish header reading.
      skipCRLFs = false;
    } else {
      skipCRLFs = true;
    }
  }

}
