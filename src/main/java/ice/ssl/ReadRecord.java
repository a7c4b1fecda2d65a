/*
 * Turns the raw input stream into decrypted application bytes. readNext reads one record, using
 * the SSL2 layout when the protocol is 1 and the first byte is not an SSL3 content type, and the
 * SSL3 layout otherwise. It then decrypts the record, checks and strips the MAC and padding, and
 * raises the server sequence number. appReadNext routes each record: a hello request starts a new
 * handshake, alerts and unexpected messages close the socket, and everything else becomes the
 * buffer that read drains. setStates swaps in new states and rebuilds the decrypting cipher from
 * them.
 */
package ice.ssl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import xjava.security.Cipher;
import xjava.security.FeedbackCipher;
import java.security.Key;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

final class ReadRecord extends FilterInputStream {
    private final static boolean debug = false;
    private boolean closed;

    private SessionState sesState;
    private ConnectionState conState;
    private Cipher cipher;
    private Key key;

    /**
     * While this is true, both read methods return 0 and available reports 0, so no application
     * data is handed out; readNext_v2 also uses it to relabel SSL2 records.
     */
    private boolean handshake;

    private SSLSocket socket;
    /**
     * Holds the current decrypted record and how far read has got into it; null means the next
     * record must be fetched.
     */
    private byte[] appData;
    private int appDataPos;

    ReadRecord(InputStream in, SessionState sesState, ConnectionState conState,
	       SSLSocket socket) {
	super(in);
	this.sesState = sesState;
	this.conState = conState;
	this.socket = socket;
    }

    void setHandshake(boolean handshake) {
	this.handshake = handshake;
    }

    void setStates(ConnectionState conState, SessionState sesState) {
	// Under protocol 1 the server sequence count carries over from the old connection state
	// instead of starting again.
	if (sesState.nowProto == 1) {
	    conState.serverSeqNum = this.conState.serverSeqNum;
	}
	this.conState = conState;
	this.sesState = sesState;
	cipher = null;
	// A bulk algorithm of 0 leaves cipher null, so decrypt passes record bodies through unchanged.
	if (sesState.bulkCipherAlgorithm != 0) {
		try {
		    if (!sesState.blockCipher) {
			cipher = Cipher.getInstance(sesState.bulkCipherAlgorithmName);
		    } else {
			    Cipher btcipher = Cipher.getInstance(sesState.bulkCipherAlgorithmName + "/CBC");
			    ((FeedbackCipher) btcipher).setInitializationVector(sesState.serverWriteIV);
			    cipher = btcipher;
		    }
		} catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		    System.err.println("NoSuchAlgorithmException " + e);
		}
		if (cipher != null) {
		    key = new SimpleKey(sesState.bulkCipherAlgorithmName, conState.serverWriteKey);
		    try {
			cipher.initDecrypt(key);
		    } catch (KeyException e) {
			e.printStackTrace();
		    }
		}
	    }
    }

    SessionState getSessionState() {
	return sesState;
    }

    public void close() throws IOException {
	closed = true;
	super.close();
    }

    public int available() throws IOException {
	if (closed)
	    return 0;
	if (appData == null)
	    return 0;
	if (handshake)
	    return 0;
	return appData.length - appDataPos;
    }

    public int read() throws IOException {
	byte[] b = new byte[1];
	int read = 0;
	// read(b,0,1) returns 0 only while the handshake flag is set, so this loop keeps retrying
	// until the flag is cleared.
	do {
	    read = read(b, 0, 1);
	} while (read == 0);
	if (read < 0)
	    return -1;
	return b[0] & 0xFF;
    }

    /**
     * Copies from the current record and then from following records until len is met. When the
     * stream ends partway, it returns the count copied so far, and it returns -1 only if nothing
     * was copied.
     */
    public int read(byte[] b, int off, int len) throws IOException {
	if (closed)
	    return -1;
	if (handshake)
	    return 0;
	int read = 0;
	while (len > 0) {
	    if (appData == null)
		appReadNext();
	    if (appData == null) {
		if (read > 0)
		    return read;
		else
		    return -1;
	    }

	    // When the rest of the record fits, it is copied whole and the buffer is dropped. With 10
	    // bytes at position 4 and len 10, 6 bytes go out and 4 are still wanted from the next
	    // record; with len 3, 3 bytes go out and the position becomes 7.
	    if (appData.length - appDataPos <= len) {
		// We read all the data remaining if we use it
		int use = appData.length - appDataPos;
		System.arraycopy(appData, appDataPos, b, off, use);
		len -= use;
		off += use;
		read += use;
		appData = null;
	    } else {
		System.arraycopy(appData, appDataPos, b, off, len);
		appDataPos += len;
		read += len;
		len = 0;
	    }
	}
	return read;
    }

    /**
     * Leaves appData null at end of stream or after a description-0 alert, which makes read report
     * end of data.
     */
    private void appReadNext() throws IOException {
	// expect an AppData here
	SSLPlaintext msg = readNext();
	if (msg == null)
	    return;
	if (msg.contentType == RecordLayer.HANDSHAKE) {
	    // If the first byte is 0 then it is a hello request otherwise we are waiting
	    // for some app data
	    if (msg.data[0] == 0) {
		socket.startHandshake();
		// the application data goes on after the new handshake
		appReadNext();
		return;
	    } else {
		// Unexpected message / fatal error
		socket.close(Alert.D_UNEXPECTED_MESSAGE);
		throw new IOException("Unexpected message recieved from the " + "server: Expecting application data - received " + "Handshake Message " + (msg.data[0] & 0xFF));
	    }
	} else if (msg.contentType == RecordLayer.ALERT) {
	    // Warning or fatal
	    if (msg.data[1] == 0) {
		socket.close();
		return;
	    }
	    Alert alert = new Alert(msg);
	    socket.close();
	    throw new IOException("Fatal alert recieved from the server: " + alert.getDescriptionString());
	} else if (msg.contentType == RecordLayer.CHANGE_CIPHER_SPEC) {
	    socket.close(Alert.D_UNEXPECTED_MESSAGE);
	    throw new IOException("Unexpected change_cipher_spec message");
	}
	// Any content type not handled above, application data included, becomes the read buffer.
	appData = msg.data;
	appDataPos = 0;
    }

    SSLPlaintext readNext() throws IOException {
	if (closed)
	    return null;
	int iread = in.read();
	if (iread < 0)
	    return null;
	// A first byte outside the SSL3 content types means an SSL2 record
	if (sesState.nowProto == 1
	    && (iread < 20 || iread > 23))
	    return readNext_v2(iread);
	SSLPlaintext msg = new SSLPlaintext();
	// Read content type / version / length
	byte[] cvl = new byte[5];
	cvl[0] = (byte) iread;
	int pos = 1;
	// A read may return fewer bytes than asked, so the header and the body are each filled in a
	// loop.
	while (!closed && pos < 5) {
	    int n = in.read(cvl, pos, 5 - pos);
	    // the peer closed in the middle of the header
	    if (n < 0)
		return null;
	    pos += n;
	}
	msg.contentType = cvl[0];
	msg.major = cvl[1];
	msg.minor = cvl[2];
	int len = Util.byteArrayToInt(cvl, 3, 2);
	msg.data = new byte[len];
	pos = 0;
	// read the data
	while (!closed && pos < len) {
	    int n = in.read(msg.data, pos, len - pos);
	    // the peer closed in the middle of the record
	    if (n < 0)
		return null;
	    pos += n;
	}
	// serverSeqNum is raised only after decrypt, so anything decrypt computes from conState sees
	// the value from before this record is counted.
	msg.data = decrypt(msg.contentType, decompress(msg.data));
	conState.serverSeqNum++;
	return msg;
    }

    private byte[] decompress(byte[] data) {
	return data;
    }

    /**
     * A bad padding length is only noted at first and is acted on after the MAC check, so bad
     * padding and a bad MAC end with the same alert and message.
     */
    private byte[] decrypt(int contentType, byte[] data) throws IOException {
	byte[] cipheredData = null;
	if (cipher == null) {
	    cipheredData = data;
	} else {
	    cipheredData = cipher.crypt(data);
	}

	boolean validPadding = true;
	if (sesState.blockCipher) {
	    // The last byte gives the pad count and is removed together with the pad: 32 bytes ending
	    // in 5 keep the first 26, while 4 bytes ending in 4 fail, since 5 exceeds 4.
	    int nbPadByte = (cipheredData.length > 0) ? (cipheredData[cipheredData.length - 1] & 0xFF) : 0;
	    if (cipheredData.length == 0 || nbPadByte + 1 > cipheredData.length) {
		validPadding = false;
	    } else {
		byte[] truncData = new byte[cipheredData.length - nbPadByte - 1];
		System.arraycopy(cipheredData, 0, truncData, 0, cipheredData.length - nbPadByte - 1);
		cipheredData = truncData;
	    }
	}

	if (sesState.MACAlgorithm != 0) {
	    // The MAC sits at the end: with hashSize 20, a 45-byte body splits into 25 data bytes and
	    // a 20-byte MAC, and a body under 20 bytes fails at once.
	    if (cipheredData.length < sesState.hashSize) {
		socket.close(Alert.D_BAD_RECORD_MAC);
		throw new IOException("A message received from the server is wrongly authenticated.");
	    }
	    byte[] macHash = new byte[sesState.hashSize];
	    System.arraycopy(cipheredData, cipheredData.length - sesState.hashSize, macHash, 0, sesState.hashSize);
	    byte[] realData = new byte[cipheredData.length - sesState.hashSize];
	    System.arraycopy(cipheredData, 0, realData, 0, cipheredData.length - sesState.hashSize);
	    cipheredData = realData;
	    byte[] hash = Util.v3generateHash(true, sesState, conState, contentType, realData);
	    if (!macMatches(macHash, hash) || !validPadding) {
		socket.close(Alert.D_BAD_RECORD_MAC);
		throw new IOException("A message received from the server is wrongly authenticated.");
	    }
	} else if (!validPadding) {
	    socket.close(Alert.D_BAD_RECORD_MAC);
	    throw new IOException("A message received from the server is wrongly authenticated.");
	}
	return cipheredData;
    }

    /**
     * Returns false for a null or too-short computed array. Otherwise it ORs together the XOR of
     * every byte pair without stopping at a difference, comparing only the first expected.length
     * bytes of computed.
     */
    private boolean macMatches(byte[] expected, byte[] computed) {
	if (computed == null || computed.length < expected.length)
	    return false;
	int diff = 0;
	for (int i = 0; i < expected.length; i++) {
	    diff |= expected[i] ^ computed[i];
	}
	return diff == 0;
    }

    /**
     * Reads an SSL2 header. A clear top bit on the first byte means a padding byte follows and the
     * length has 14 bits; a set top bit means a 15-bit length. Bytes 0x01 0x00 give length 256
     * plus a padding read, and 0x80 0x20 give 32.
     */
    private SSLPlaintext readNext_v2(int iread) throws IOException {
	SSLPlaintext msg = new SSLPlaintext();
	int pos = 0;
	int len = 0;
	int b1 = iread;
	int b2 = in.read();
	int padding = 0;
	if ((b1 & 0x80) == 0) {
	    padding = in.read();
	    len = ((b1 & 0x3F) << 8) + b2;
	} else {
	    len = ((b1 & 0x7F) << 8) + b2;
	}
	if(b1 == -1 || b2 == -1) {
	    return null;
	}
	// SSL2 records are labelled as application data; during a handshake, a first body byte of 0
	// relabels the record as an alert and any other value as a handshake message.
	msg.contentType = 23;
	msg.major = Util.majorVersion(1);
	msg.minor = Util.minorVersion(1);
	msg.data = new byte[len];
	pos = 0;
	while (!closed && pos < len) {
	    int n = in.read(msg.data, pos, len - pos);
	    if (n < 0)
		return null;
	    pos += n;
	}
	msg.data = decrypt_v2(msg.contentType, msg.data, padding);
	if (handshake) {
	    if (msg.data[0] == 0) {
		msg.contentType = RecordLayer.ALERT;
	    } else {
		msg.contentType = RecordLayer.HANDSHAKE;
	    }
	}
	conState.serverSeqNum++;
	return msg;
    }

    /**
     * In SSL2 the MAC comes first, and the padding count from the header is stripped from the end
     * after the MAC check: with hashSize 16, 40 bytes and padding 3 leave 24 data bytes, then 21.
     */
    private byte[] decrypt_v2(int contentType, byte[] data, int padding) throws IOException {
	byte[] cipheredData = null;
	if (cipher == null) {
	    cipheredData = data;
	} else {
	    cipheredData = cipher.crypt(data);
	}

	if (sesState.MACAlgorithm != 0) {
	    if (cipheredData.length < sesState.hashSize) {
		socket.close(Alert.D_BAD_RECORD_MAC);
		throw new IOException("A message received from the server is wrongly authenticated.");
	    }
	    byte[] macHash = new byte[sesState.hashSize];
	    System.arraycopy(cipheredData, 0, macHash, 0, sesState.hashSize);
	    byte[] realData = new byte[cipheredData.length - sesState.hashSize];
	    System.arraycopy(cipheredData, sesState.hashSize, realData, 0, cipheredData.length - sesState.hashSize);
	    cipheredData = realData;
	    byte[] hash = Util.v2generateHash(true, sesState, conState, realData);
	    if (!macMatches(macHash, hash)) {
		socket.close(Alert.D_BAD_RECORD_MAC);
		throw new IOException("A message received from the server is wrongly authenticated.");
	    }
	}
 	if (sesState.blockCipher) {
	    if (padding > cipheredData.length) {
		socket.close(Alert.D_BAD_RECORD_MAC);
		throw new IOException("A message received from the server is wrongly authenticated.");
	    }
	    if(padding > 0) {
		byte[] truncData = new byte[cipheredData.length - padding];
		System.arraycopy(cipheredData, 0, truncData, 0, cipheredData.length - padding);
		cipheredData = truncData;
	    }
	}
	return cipheredData;
    }
}
