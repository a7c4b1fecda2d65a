/*
 * Builds the client finished message (type 20) from the handshake messages recorded so far and the
 * master secret. When nowProto is 2, it writes two nested pad1/pad2 digests, md first and then
 * SHA. Otherwise it writes 12 bytes from Util.prf, labelled "client finished", over the md digest
 * followed by the SHA digest.
 */
package ice.ssl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class ClientFinished extends ClientHandshake {

	private final static byte[] CLIENT = {};

	private HandshakeState handState;

	ClientFinished(SessionState sesState, 
				   ConnectionState conState,
				   HandshakeState handState) {
		super(20, sesState, conState);

		this.handState = handState;
		// The header length is fixed here, before any body is computed, because
		// super.toByteArray() writes it first.
		length = 36;
	}

	byte[] toByteArray() throws IOException {
		byte[] res = new byte[0];

		ByteArrayOutputStream os2 = new ByteArrayOutputStream();

		os2.write(super.toByteArray());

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

			mds[0] = md;
			mds[1] = sha;

			for (int i = 0; i < 2; i++) {
				// Each digest is reset first so no earlier input is carried into the hash.
				mds[i].reset();

				mds[i].update(handState.messages.toByteArray());
				mds[i].update(CLIENT);
				mds[i].update(sesState.masterSecret);
				// The md digest takes 48 pad bytes and the SHA digest 40, chosen by index since
				// mds[0] is always md here.
				mds[i].update(Util.pad1, 0, ((i == 0) ? 48 : 40));
				
				byte[] mdpad1 = mds[i].digest();

				mds[i].reset();

				mds[i].update(sesState.masterSecret);
				mds[i].update(Util.pad2, 0, ((i == 0) ? 48 : 40));
				mds[i].update(mdpad1);
				
				os2.write(mds[i].digest());
			}
		}
		else {
			md.reset();
			md.update(handState.messages.toByteArray());

			sha.reset();
			sha.update(handState.messages.toByteArray());

			// Asks the PRF for 12 output bytes, seeded with the concatenation of both message
			// digests.
			os2.write(Util.prf(12,
							   sesState.masterSecret,
							   "client finished",
							   Util.concat(md.digest(), sha.digest())));
		}

		res = os2.toByteArray();

		os2.close();

		return res;
	}
}
