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
		os.write(super.toByteArray());
		
		if ((handState.clientCertificates != null) && (handState.clientCertificates.length > 0)) {

			try {
				for (int i = 0; i < handState.clientCertificates.length; i++)
					os.write(handState.clientCertificates[i].getEncoded());
			}
			catch (CertificateException ce) {
				throw new IOException(ce.getMessage());
			}
		}
		
		res = os.toByteArray();

		os.close();

		return res;
	}
}
