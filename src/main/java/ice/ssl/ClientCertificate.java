/*
 * Encodes the client certificate message (type 11) from the chain that CertificateRequest stored
 * in HandshakeState. When no chain was chosen, the body is just a zero list length.
 */
package ice.ssl;

import ice.cert.CertificateException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class ClientCertificate extends ClientHandshake {

	HandshakeState handState;

	ClientCertificate(SessionState sesState,
					  ConnectionState conState,
				      HandshakeState handState) {
		super(11, sesState, conState);

		this.handState = handState;
		length = 0;
	}

	byte[] toByteArray() throws IOException {
		byte[] res = new byte[0];
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		
		if ((handState.clientCertificates != null) && (handState.clientCertificates.length > 0)) {

			try {
				for (int i = 0; i < handState.clientCertificates.length; i++) {
					byte[] cert = handState.clientCertificates[i].getEncoded();
					// Each certificate is preceded by its own 3-byte length.
					writeLength(list, cert.length);
					list.write(cert);
				}
			}
			catch (CertificateException ce) {
				throw new IOException(ce.getMessage());
			}
		}

		// the body is the list's 3-byte length, then each certificate after its own
		length = list.size() + 3;
		os.write(super.toByteArray());
		writeLength(os, list.size());
		list.writeTo(os);
		
		res = os.toByteArray();

		os.close();

		return res;
	}

	/**
	 * Writes the low 24 bits big-endian, since ByteArrayOutputStream.write keeps only the low 8
	 * bits of its argument. For example, 500 is written as 0x00 0x01 0xF4.
	 */
	private static void writeLength(ByteArrayOutputStream os, int length) {
		os.write(length >> 16);
		os.write(length >> 8);
		os.write(length);
	}
}
