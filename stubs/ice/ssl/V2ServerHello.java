// Stand-in for the ice.ssl V2ServerHello message of the browser's secure-connection code: not read in this build.
package ice.ssl;

import java.io.IOException;

final class V2ServerHello {
    V2ServerHello(SSLSocket socket, SessionState sesState,
	    ConnectionState conState, HandshakeState handState) throws IOException {
	throw new IOException("SSL 2.0 server hello is not read in this build (stand-in)");
    }

    boolean isHit() {
	return false;
    }
}
