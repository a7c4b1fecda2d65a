// Stand-in for the ice.ssl ClientHandshake base of the browser's secure-connection code: a client handshake message, written after its type and length header.
package ice.ssl;

import java.io.IOException;

abstract class ClientHandshake {
    int msgType;
    SessionState sesState;
    ConnectionState conState;
    // Length of the message body, without the 4-byte header
    int length;

    ClientHandshake(int msgType, SessionState sesState, ConnectionState conState) {
	this.msgType = msgType;
	this.sesState = sesState;
	this.conState = conState;
    }

    byte[] toByteArray() throws IOException {
	byte[] header = new byte[4];
	header[0] = (byte) msgType;
	header[1] = (byte) (length >> 16);
	header[2] = (byte) (length >> 8);
	header[3] = (byte) length;
	return header;
    }
}
