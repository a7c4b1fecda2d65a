// Stand-in for the ice.ssl ClientHello message of the browser's secure-connection code: not built in this build, so an SSL 3.0 handshake stops here.
package ice.ssl;

import java.io.IOException;

final class ClientHello extends ClientHandshake {
    ClientHello(SessionState sesState, ConnectionState conState,
	    int[] cipherSuites, int[] compressionMethods) {
	super(1, sesState, conState);
    }

    byte[] toByteArray() throws IOException {
	throw new IOException("SSL 3.0 client hello is not available in this build (stand-in)");
    }
}
