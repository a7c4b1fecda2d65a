/*
 * Parses the server's certificate message: copies the certificate bytes out of the shared
 * handshake buffer, moves handState.offset past them, sets the allowed next types to 14, 13 and
 * 12, and passes the bytes to Util.treatCert.
 */
package ice.ssl;

import java.io.IOException;

final class ServerCertificate extends ServerHandshake {
    // Handshake message types allowed after the certificate
    private final static int[] next = {
	    14, 
	    13,
	    12
    };

    ServerCertificate(SSLSocket socket, SessionState sesState,
	    ConnectionState conState, HandshakeState handState)
	    throws IOException {
	super(socket, sesState, conState, handState);
	// The server certificate data
	byte[] certData = new byte[length - 10];
	System.arraycopy(handState.data, handState.offset + 6, 
		certData, 0, length - 10);
	handState.next = next;
	handState.offset += length - 4;
	Util.treatCert(certData, socket, sesState, conState, handState);
    }

}
