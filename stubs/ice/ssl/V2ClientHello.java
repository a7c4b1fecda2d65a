// Stand-in for the ice.ssl V2ClientHello message of the browser's secure-connection code: not built in this build, so an SSL 2.0 handshake stops here.
package ice.ssl;

import java.io.IOException;

final class V2ClientHello {
    V2ClientHello(SessionState sesState, ConnectionState conState, int[] cipherSuites) {
    }

    byte[] toByteArray() throws IOException {
	throw new IOException("SSL 2.0 client hello is not available in this build (stand-in)");
    }
}
