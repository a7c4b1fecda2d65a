// Stand-in for the ice.ssl WriteRecord record layer of the browser's secure-connection code: keeps the session state but writes no record, and refuses application data rather than send it in the clear.
package ice.ssl;

import java.io.IOException;
import java.io.OutputStream;

final class WriteRecord extends OutputStream {
    private SessionState sesState;

    WriteRecord(OutputStream out, SessionState sesState, ConnectionState conState) {
	this.sesState = sesState;
    }

    void setHandshake(boolean handshake) {
    }

    void setStates(ConnectionState conState, SessionState sesState) {
	this.sesState = sesState;
    }

    SessionState getSessionState() {
	return sesState;
    }

    void write(int contentType, byte[] data) throws IOException {
	throw new IOException("SSL records are not written in this build (stand-in)");
    }

    public void write(int b) throws IOException {
	throw new IOException("SSL records are not written in this build (stand-in)");
    }
}
