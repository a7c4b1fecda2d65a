// Stand-in for the ice.ssl ServerHandshake base of the browser's secure-connection code: message framing only; no server message is read (makeChild refuses), so no SSL 3.0 handshake completes.
package ice.ssl;

import java.io.IOException;

abstract class ServerHandshake {
    final static int SERVER_HELLO = 2;

    // Length of the whole message, 4-byte header included
    int length;

    ServerHandshake(SSLSocket socket, SessionState sesState,
	    ConnectionState conState, HandshakeState handState) {
	length = getNextLength(handState);
	handState.offset += 4;
    }

    static int getNextLength(HandshakeState handState) {
	return 4 + Util.byteArrayToInt(handState.data, handState.offset + 1, 3);
    }

    static ServerHandshake makeChild(SSLSocket socket, SessionState sesState,
	    ConnectionState conState, HandshakeState handState) throws IOException {
	throw new IOException("SSL 3.0 server handshake messages are not read in this build (stand-in)");
    }
}
