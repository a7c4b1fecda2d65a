/*
 * Parses a server's certificate request message: first the accepted client certificate types, then
 * the block of distinguished names. It then picks the key and chain the client will answer with
 * from a static table that addEntry fills, for example through ClientCertificateList.install. A
 * chosen key is passed to ClientKeyExchange and CertificateVerify, and its chain is stored in
 * HandshakeState, so the table must be filled before this message is parsed. Construction also
 * sets askedCert and the next expected message type.
 */
package ice.ssl;

import ice.cert.X509Certificate;

import java.security.PrivateKey;
import java.util.Enumeration;
import java.util.Hashtable;

final class CertificateRequest extends ServerHandshake {

	/**
	 * Shared by every connection: it maps each private key to its certificate chain. It is null
	 * until the first addEntry call and again after removeEntries.
	 */
	private static Hashtable keyCertPairs;

	/**
	 * Certificate type codes as they appear in the server's list; the switch below maps each to a
	 * signature and key algorithm name.
	 */
	static final int RSA_SIGN = 1;
	static final int DSS_SIGN = 2;
	static final int RSA_FIXED_DH = 3;
	static final int DSS_FIXED_DH = 4;
	static final int RSA_EPHEMERAL_DH = 5;
	static final int DSS_EPHEMERAL_DH = 6;

	// Next expected message: server hello done
	private final static int[] next = {14};

	CertificateRequest(SSLSocket sock,
					   SessionState sesState,
					   ConnectionState conState,
					   HandshakeState handState) {
		super(sock, sesState, conState, handState);

		// Indicate to who follows that the client is supposed to send
		// an authentication certificate message.

		handState.askedCert = true;
		
	    // The structure of this message is:
		//
		//		struct {
		//
		//			ClientCertificateType certificate_types < 1.255 >;
		//  		DistinguishedName certificate_authorities < 0 .. 2^16 - 1 >;
		//		} CertificateRequest;

		int offset = handState.offset;
	
		// Reads the content of this message

		byte[] sign_algs = new byte[handState.data[offset++] & 0xFF];

		System.arraycopy(handState.data, offset, sign_algs, 0, sign_algs.length);
		offset += sign_algs.length;

		// Two-byte big-endian length: bytes 0x01 0x02 give 258. The names are copied out but
		// nothing here uses them.
		byte[] distin_names = new byte[(((handState.data[offset++] & 0xFF) << 8) +
									  	((handState.data[offset++] & 0xFF)))];

		System.arraycopy(handState.data, offset, distin_names, 0, distin_names.length);
		offset += distin_names.length;

		PrivateKey key = null;

		// Types are tried in the order the server listed them, and the loop ends at the first key
		// that matches. The loop does not run when the table is null or empty.
		for (int i = 0; (key == null) && (i < sign_algs.length) &&
				(keyCertPairs != null && keyCertPairs.size() != 0); i++) {

			String sigAlgName = null;
			String keyAlgName = null;

			switch (sign_algs[i]) {
				case RSA_SIGN:
					sigAlgName = "RSA";
					keyAlgName = "RSA";

					break;
				case DSS_SIGN:
					sigAlgName = "DSA";
					keyAlgName = "DSA";

					break;
				case RSA_FIXED_DH:
					sigAlgName = "RSA";
					keyAlgName = "";

					break;
				case DSS_FIXED_DH:
					sigAlgName = "DSA";
					keyAlgName = "";

					break;
				case RSA_EPHEMERAL_DH:
					sigAlgName = "RSA";
					keyAlgName = "RSA";

					break;
				case DSS_EPHEMERAL_DH:
					sigAlgName = "DSA";
					keyAlgName = "DSA";

					break;
				default:
					// An unknown type code is skipped and the next listed type is tried.
					continue;
			}

			// Hashtable enumeration order is unspecified, so when several chains match one type,
			// insertion order does not decide which is chosen.
			Enumeration keys = keyCertPairs.keys();

			PrivateKey keyTest;
			X509Certificate[] certs;

			while ((key == null) && keys.hasMoreElements()) {

				keyTest = (PrivateKey)keys.nextElement();
				certs = (X509Certificate[])keyCertPairs.get(keyTest);

				// Checks that the certificate match the purpose
	
				if (certs[0].getSigAlgName().endsWith(sigAlgName) &&
					certs[0].getPublicKey().getAlgorithm().endsWith(keyAlgName)) {
					handState.clientCertificates = certs;
					key = keyTest;
				}
			}
		}

		// When nothing matches, no key is passed on and handState.clientCertificates keeps
		// whatever it held before.
		if (key != null) {
			ClientKeyExchange.setPrivateKey(key);
			CertificateVerify.setPrivateKey(key);
		}

		// Prepares parsing of next messages

		handState.next = next;

		// Ignore what's left

		handState.offset += length - 4;
	}

	static final void removeEntries() {
		keyCertPairs = null;
	}

	/**
	 * Creates the table on first use. Putting the same key again replaces its earlier chain.
	 */
	static final void addEntry(PrivateKey key, X509Certificate[] certs) {
		if (keyCertPairs == null)
			keyCertPairs = new Hashtable();

		keyCertPairs.put(key, certs);
	}
}
