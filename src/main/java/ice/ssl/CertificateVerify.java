/*
 * Builds the client's certificate verify message (type 15). It hashes every handshake message
 * recorded so far, and with RSA key exchange signs the hashes with the static client key that
 * CertificateRequest set. When nowProto is 2, each hash is a nested pad1/pad2 digest over the
 * messages and the master secret. Otherwise it is a plain digest of the messages. The handshake
 * header from the superclass is written before the signature.
 */
package ice.ssl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

final class CertificateVerify extends ClientHandshake {

	private HandshakeState handState;

	/**
	 * Static and shared by all instances; it is set only when CertificateRequest finds a matching
	 * key.
	 */
	private static PrivateKey clientPrivateKey;

	CertificateVerify(SessionState sesState, 
					  ConnectionState conState,
					  HandshakeState handState) {
		super(15, sesState, conState);

		this.handState = handState;
		// Stays 0 until toByteArray knows the signature size. It is set before super.toByteArray()
		// is called because the header is written from it.
		length = 0;
	}

	byte[] toByteArray() {
		byte[] res = new byte[0];

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ByteArrayOutputStream os1 = new ByteArrayOutputStream();

			boolean rsa = false;

			if (handState.keyExchange == 1)
				rsa = true;
			
			MessageDigest md = null;
			MessageDigest sha = null;
			
			try {
				md = MessageDigest.getInstance("");
				sha = MessageDigest.getInstance("SHA");
			}
			catch (NoSuchAlgorithmException nsae) {
				throw new SecurityException("Algorithm not found : " + ((md == null) ? "" : "SHA") + " digest");
			}

			if (sesState.nowProto == 2) {
				MessageDigest[] mds = new MessageDigest[2];

				// as in ClientFinished, md's hash comes first and takes 48 pad bytes; DSA signs the SHA hash alone
				mds[0] = rsa ? md : sha;
				mds[1] = sha;
				
				// With RSA both hashes are computed and signed together; otherwise only the SHA
				// hash is computed.
				int count = rsa ? 2 : 1;

				for (int i = 0; i < count; i++) {
					mds[i].update(handState.messages.toByteArray());
					mds[i].update(sesState.masterSecret);
					// The pad count is chosen by which object is in the slot, not by the index,
					// because mds[0] holds sha when the key exchange is not RSA.
					mds[i].update(Util.pad1, 0, ((mds[i] == md) ? 48 : 40));
					
					byte[] mdpad1 = mds[i].digest();

					mds[i].reset();

					mds[i].update(sesState.masterSecret);
					mds[i].update(Util.pad2, 0, ((mds[i] == md) ? 48 : 40));
					mds[i].update(mdpad1);
				
					os1.write(mds[i].digest());
				}
			}
			else {
				sha.reset();
				sha.update(handState.messages.toByteArray());

				if (rsa) {
					md.reset();
					md.update(handState.messages.toByteArray());
	
					os1.write(md.digest());
				}

				os1.write(sha.digest());
			}

			if (rsa) {
				// The signed input is the md hash followed by the SHA hash.
				byte[] signature = Util.encryptRSAPKCS1(os1.toByteArray(), clientPrivateKey);
				// the header counts the signature and the 2-byte length that goes before it
				length = signature.length + 2;
				os.write(super.toByteArray());
				// The signature length is written as two big-endian bytes: a 128-byte signature
				// gives 0x00 0x80.
				os.write(signature.length >> 8);
				os.write(signature.length);
				os.write(signature);
			}
			else {
				os.write(super.toByteArray());
				System.err.println("INTERNAL ERROR - Certificate verify message not yet implemented for DSA");
			}

			res = os.toByteArray();

			os.close();
		}
		catch (IOException ioe) {
		}

		return res;
	}

	static final void setPrivateKey(PrivateKey clientPrivateKey) {
		CertificateVerify.clientPrivateKey = clientPrivateKey;
	}
}
