// Stand-in for the ice.ssl ServerFinished message of the browser's secure-connection code: never built here (ServerHandshake.makeChild refuses), so it verifies nothing.
package ice.ssl;

final class ServerFinished extends ServerHandshake {
    ServerFinished(SSLSocket socket, SessionState sesState,
	    ConnectionState conState, HandshakeState handState) {
	super(socket, sesState, conState, handState);
    }

    boolean verified() {
	return false;
    }
}
