/*
 * Runs one HTTP exchange over a socket. getInputStream sends the request through the
 * HttpURLConnection, parses the status line and headers out of a shared byte buffer, then wraps
 * any body bytes already read in a CachedInputStream. After that, moreData is called to push more
 * body into that stream, either as raw socket reads or, with chunked transfer encoding, as chunks
 * decoded by getChunk, detectChunk, readMore and increaseBuffer, which all share buf, startindex
 * and lastreadindex. The constructor takes a ConnectionManager instance slot, and close or
 * finalize gives it back, guarded by isallocated.
 */
package ice.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

class BasicConnection implements Connection {

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private boolean opened;

    /**
     * Header parsing state: buf holds raw bytes, numRead counts the valid bytes, pos is the scan
     * position and startTokenPos is the start of the line not yet handed to curCon.
     */
    private byte[] buf = new byte[8192];
    private int pos;
    private int numRead;

    private int startTokenPos;
    
    private int mode; // 0=status; 1=headers; 2=done
    /**
     * Set after a line is handed over, so the next loop pass consumes its CR and LF.
     */
    private boolean skipCRLFs = false;
    private HttpURLConnection curCon;
    private CachedInputStream curStream;

    private CacheManager cacheMgr;

    private int curBodyLength;
    private int curBodyPos;
    private byte[] curBody;

    private boolean chunked;

    /* Chunked transfer encoding related */

    private int chunkSize;

    private boolean moreBuffered = true;
    /**
     * In chunked mode startindex is the first unconsumed byte in buf and lastreadindex is one past
     * the last byte read; getChunk advances startindex over each chunk and its CRLF.
     */
    private int startindex;
    private int lastreadindex;
    private boolean error;
    private boolean chunkFinished = false;
    private boolean streamFinished = false;
    private boolean isallocated = false;
    /**
     * Holds an IOException met while reading chunks, because getChunk can only return null;
     * moreData rethrows it.
     */
    private IOException pendingError;

    BasicConnection(CacheManager cacheMgr, Socket socket) throws IOException {
	// The slot taken here is released by close or finalize, and isallocated makes sure only one of
	// them frees it.
	ConnectionManager.allocateInstance();
	isallocated = true;
	this.cacheMgr = cacheMgr;
	this.socket = socket;
	in = this.socket.getInputStream();
	out = this.socket.getOutputStream();
	opened = true;
    }
    public synchronized void close()
    throws IOException {
	if (isallocated) {
	    ConnectionManager.freeInstance();
	}
	isallocated = false;
	socket.close();
	opened = false;
    }

    public void finalize() {
	if (isallocated) {
	    isallocated = false;
	    ConnectionManager.freeInstance();
	}
    }

    synchronized void disconnect(HttpURLConnection con)
    throws IOException {
	socket.close();
	opened = false;
    }

    public synchronized boolean moreData() throws IOException {
	// Without chunking, each call reads at most 4096 bytes straight from the socket and returns
	// false only at end of stream.
	if (!chunked) {
	    byte[] buf = new byte[4096];
	    int bytesRead = in.read(buf, 0, 4096);
	    if (bytesRead != -1) {
		curStream.pushData(buf, 0, bytesRead);
		return true;
	    } else {
		return false;
	    }
	} else {
	    byte[] chunk = getChunk();
	    if (chunk == null) {
		// A null chunk comes from the zero-size last chunk, end of stream or a read failure; only
		// a recorded failure throws.
		if (pendingError != null) {
		    throw pendingError;
		}
		return false;
	    } else {
		curStream.pushData(chunk, 0, chunk.length);
		return true;
	    }
	}
    }

    synchronized InputStream getInputStream(HttpURLConnection con)
    throws IOException {
	curCon = con;

	// A second call returns the existing stream, so the request is written only once.
	if (curStream != null) {
	    return curStream;
	}

	// Send request headers
	con.writeHTTPRequest(out);

	// Read status line and headers
	while (mode != 2) {
	    // When the buffer is full, the unfinished line moves to the front so its bytes are kept;
	    // with startTokenPos 8000, 192 bytes move to index 0 and reading resumes at 192.
	    if (pos == buf.length) {
		System.arraycopy(buf, startTokenPos, buf, 0, pos-startTokenPos);
		pos = buf.length - startTokenPos;
		startTokenPos = 0;
		numRead = pos;
	    }

	    int bytesRead = 0;
	    try {
		if (opened) {
		    bytesRead = in.read(buf, numRead, buf.length - numRead);
		}
	    } catch (IOException e) {
		bytesRead = -1;
	    }


	    if (bytesRead <= 0) { // Corrupt stream.
		return null;
	    }

	    numRead += bytesRead;

	    while (pos < numRead && mode != 2) {
		if (skipCRLFs) {
		    if (buf[pos]=='\r') pos++;
		    if (pos<numRead && buf[pos]=='\n') pos++;
		    // The flag clears only when a byte past the terminator is present, so a CR and LF
		    // split across two reads are both skipped.
		    if (pos<numRead) skipCRLFs = false;
		} else {
		    if (mode == 0) {
			parseStatusLine();
		    } else if (mode == 1) {
			parseHeaderLine();
		    }
		}
	    }
	}

	String key = "";
	int ind = 0;
	byte[] chunk = null;
	// Scans the parsed headers until getHeaderFieldKey returns null; Transfer-Encoding: chunked
	// switches to chunk decoding from pos, the first byte after the headers, and decodes the first
	// chunk at once.
	while (key != null && !chunked) {
	    key = con.getHeaderFieldKey(ind);
	    if (key != null && key.equalsIgnoreCase("Transfer-Encoding")) {
		String attrib = con.getHeaderField(ind);
		if (attrib != null && attrib.equalsIgnoreCase("chunked")) {
		    chunked = true;
		    startindex = pos;
		    lastreadindex = numRead;
		    chunk = getChunk();
		}
	    }
	    ind++;
	}

	if (!chunked) {
	    // Body bytes that arrived with the headers, from pos to numRead, seed the stream.
	    curStream = new CachedInputStream(con, cacheMgr, this, buf, pos, numRead - pos);
	} else {
	    int len = 0;
	    if (chunk != null) {
		len = chunk.length;
	    }
	    curStream = new CachedInputStream(con, cacheMgr, this, chunk, 0, len);
	}

	return curStream;
    }

    private void printAStream(InputStream s, byte[] pre, int preLen) {
	int fl = 0;
	byte[] b = null;
	Vector v = new Vector();
	while (fl != -1) {
	    try {
		b = new byte[1000000];
		fl = s.read(b, 0, 1000000);
		if (fl != -1) {
		    v.addElement(new String(b).trim());
		}
	    } catch (IOException e) {
	    }
	}
	
	String allStr = new String(b).trim();
	String preStr = new String(pre, 0, preLen);
	System.out.println("String dump starts");
	for (int i = 0; i < v.size(); i++) {
	    System.out.print((String) v.elementAt(i));
	}
	System.out.println("String dump ends");
    }
    
    private synchronized byte[] getChunk() {
	if (!chunked) {
	    return null;
	}

	if (streamFinished) {
	    return null;
	}

	error = false;
	chunkFinished = false;

	int bounds[] = new int[2];
	// Loops until a whole chunk is in buf, reading more as detectChunk asks: a negative result is
	// the count of missing bytes, and zero with no flags set means the size line is incomplete.
	while (!chunkFinished && !error) {
	    int len = detectChunk(startindex, lastreadindex, bounds);
	    if (streamFinished) {
		return null;
	    } else if (len > 0 || (len == 0 && chunkFinished)) {
		byte[] chunk = new byte[bounds[1]-bounds[0]];
		System.arraycopy(buf, bounds[0], chunk, 0, bounds[1]-bounds[0]);
		startindex = bounds[1];
		// Reads until the CRLF after the chunk data is in buf, or the stream ends, before skipping
		// those two bytes.
		while (lastreadindex - startindex < 2 && readMore(16000) != -1) {
		    // the final CRLF may not have arrived yet
		}
		startindex = startindex + 2; // Skip the final CRLF
		return chunk;
	    } else if (len == 0 && !error && !chunkFinished) {
		if (startindex != lastreadindex) {
		    int count = readMore(500);
		    if (count == -1) {
			return null;
		    }
		} else {
		    // When every buffered byte is consumed, a fresh 4096-byte buffer is filled from index
		    // 0 instead of growing the old one.
		    buf = new byte[4096];
		    int bytesRead = -1;
		    try {
			bytesRead = in.read(buf, 0, 4096);
			lastreadindex = bytesRead;
			startindex = 0;
		    } catch (IOException e) {
			pendingError = e;
		    }
		    if (bytesRead == -1) {
			return null;
		    }
		}
	    }
	    if (len < 0) {
		if (lastreadindex == buf.length) {
		    increaseBuffer();
		}
		int count = readMore(-len);
		if (count == -1) {
		    return null;
		}
	    }
	}
	return null;
    }

    private synchronized int readMore(int size) {
	int bytesRead = -1;
	// Grows a full buffer, then limits size to the free space so the read never writes past the
	// end.
	if (lastreadindex == buf.length) {
	    increaseBuffer();
	}
	int space = buf.length - lastreadindex;
	if (size > space) {
	    size = space;
	}
	try {
	    bytesRead = in.read(buf, lastreadindex, size);
	    if (bytesRead != -1) {
		lastreadindex = lastreadindex + bytesRead;
	    }
	} catch (IOException e) {
	    pendingError = e;
	}
	return bytesRead;
    }

    private synchronized void increaseBuffer() {
	// Doubling also compacts: the unconsumed bytes move to index 0, so startindex 6000 and
	// lastreadindex 8192 become 0 and 2192 in a 16384-byte buffer.
	byte[] nuBuf = new byte[buf.length * 2];
	System.arraycopy(buf, startindex, nuBuf, 0, lastreadindex - startindex);
	buf = nuBuf;
	lastreadindex = lastreadindex - startindex;
	startindex = 0;
    }

    /**
     * Detect how many bytes are needed to fill the next chunk.
     * The integer array bounds contains the start and end point in the
     * byte array "buf" where the next chunk can be found. These bytes
     * start after the CRLF that signals the start of the chunk and end
     * before the last CRLF indicating the end of the chunk.
     */
    private synchronized int detectChunk(int p, int pe, int[] bounds) {
	int crlfInd = p;
	boolean crlfFound = false;
	if (p == pe - 1) {
	    return 0;       // Incomplete chunk found. Return
	}
	if (pe > buf.length) {
	    error = true;
	    return 0;
	}

	while (!crlfFound && crlfInd < buf.length - 1 && crlfInd < pe - 1) {
	    if ((buf[crlfInd] == '\r') && (buf[crlfInd+1] == '\n')) {
		crlfFound = true;
	    } else {
		crlfInd++;
	    }
	}
		
	if (!crlfFound) {
	    // Max chunk size length is 8, then perhaps extensions after ';'
	    if (pe - p >= 8 && new String(buf, p, 8).indexOf(';') < 0) {
		error = true; // Corrupt chunk
	    }
	    return 0;
	}
		
	int chunkStrLen = crlfInd + 2 - p;
	bounds[0] = crlfInd + 2;
		    
	// The size line is hex with optional extensions after ';', so "1a;x=y" gives 26.
	String chunkSizeStr = new String(buf, p, crlfInd - p).trim();
	if (chunkSizeStr.indexOf(';') >= 0) { // chunk extensions follow the size
	    chunkSizeStr = chunkSizeStr.substring(0, chunkSizeStr.indexOf(';')).trim();
	}
	int intSize = 0;
	try {
	    intSize = Integer.valueOf(chunkSizeStr, 16).intValue();
	} catch (Exception e) {
	    error = true; // Corrupt chunk
	    pendingError = new IOException("Invalid chunk size: " + chunkSizeStr);
	    return 0;
	}

	// Rejects sizes for which bounds[1] would overflow an int.
	if (intSize < 0 || intSize > Integer.MAX_VALUE - bounds[0]) {
	    error = true; // Corrupt chunk
	    return 0;
	}

	// A zero size is the last chunk; getChunk then returns null and the stream ends.
	if (intSize == 0) {
	    streamFinished = true;
	}
	bounds[1] = crlfInd + 2 + intSize;

	// surplus is the count of buffered bytes after the chunk data: for "5\r\nhello\r\n" at p 0
	// with pe 10, the size line takes 3 bytes and surplus is 10-3-5 = 2; with only "5\r\nhel", pe
	// 6 gives -2, so two more bytes are read.
	int surplus = intSize - (pe - (p + chunkStrLen));
	surplus = surplus * -1;

	if (surplus == 0) {
	    chunkFinished = true;
	}

	if (intSize + crlfInd > startindex - pe) {
	    return surplus; // Partial chunk found. Return missing bytes as negative int
	} else {
	    return p + intSize + chunkStrLen;
	}
    }

    private void parseStatusLine() {
	// If no CR or LF has arrived yet, only pos changes, and the next read resumes the scan with
	// startTokenPos kept.
	while (pos < numRead && buf[pos] != '\n' && buf[pos] != '\r') {
	    pos++;
	}
	if (pos < numRead) {
	    try {
		curCon.parseStatusLine(new String(buf, startTokenPos, pos-startTokenPos));
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    startTokenPos = pos;
	    skipCRLFs = true;
	    mode = 1;
	}
    }

    private void parseHeaderLine() {
	boolean last = false;
	while (pos < numRead) {
	    byte ch = buf[pos];
	    // After a LF the next byte decides: space or tab continues a folded line, CR or LF is the
	    // empty line ending the headers and is skipped, and anything else starts a new header, so
	    // pos steps back onto the LF to end this line there.
	    if (last) {
		if (ch == ' ' || ch == '\t') {
		    last = false;
		} else if (ch == '\r') {
		    mode = 2;
		    pos = pos + 2;
		    break;
		} else if (ch == '\n') {
		    mode = 2;
		    pos = pos + 1;
		    break;
		} else {
		    pos--;
		    break;
		}
	    }
	    
	    if (ch == '\n') {
		last = true;
	    }
	    pos++;
	    // Reads ahead here so the byte after a LF can be inspected.
	    if (pos >= numRead - 1) { // also when the line's end hasn't arrived yet
		int bytesRead = -1;
		try {
		    bytesRead = in.read(buf, numRead, buf.length - numRead);
		} catch (IOException e) {
		}
		if (bytesRead > 0) {
		    numRead = numRead + bytesRead;
		}
	    }
	}
	if (pos <= numRead) {
	    // The bytes from startTokenPos to pos go over as one line; skipCRLFs is set unless the
	    // headers are done, so the terminator is skipped next.
	    curCon.parseHeaderLine(new String(buf, startTokenPos, pos-startTokenPos));
	    startTokenPos = pos;
	    if (mode == 2) {
		skipCRLFs = false;
	    } else {
		skipCRLFs = true;
	    }
	}
    }
}
