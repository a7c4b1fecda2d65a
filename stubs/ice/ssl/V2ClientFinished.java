// Stand-in for the ice.ssl V2ClientFinished message of the browser's secure-connection code: not built in this build.
package ice.ssl;

import java.io.IOException;

final class V2ClientFinished {
    V2ClientFinished(SessionState sesState, ConnectionState conState, HandshakeState handState) {
    }

    byte[] toByteArray() throws IOException {
	throw new IOException("SSL 2.0 client finished is not available in this build (stand-in)");
    }
}
