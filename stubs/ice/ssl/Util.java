// Stand-in for the ice.ssl Util helpers of the browser's secure-connection code: byte and version helpers, the SSL 3.0 pads, secure random and RSA PKCS#1 through the JDK; the TLS PRF, record MACs and certificate checking are not available.
package ice.ssl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;

final class Util {
    final static byte[] pad1 = new byte[48];
    final static byte[] pad2 = new byte[48];

    static {
	Arrays.fill(pad1, (byte) 0x36);
	Arrays.fill(pad2, (byte) 0x5c);
    }

    private static RandomAdapter random = new RandomAdapter();
    private static boolean initDone;

    static synchronized void init() {
	if (!initDone) {
	    initDone = true;
	    random.init();
	}
    }

    static SecureRandom getSecureRandom() {
	return random.getSecureRandom();
    }

    static void secureRandom(byte[] b, int off, int len) {
	byte[] r = new byte[len];
	random.nextBytes(r);
	System.arraycopy(r, 0, b, off, len);
    }

    static int majorVersion(int proto) {
	return (proto == SSLSocket.SSL_2_0) ? 0 : 3;
    }

    static int minorVersion(int proto) {
	if (proto == SSLSocket.SSL_2_0)
	    return 2;
	return (proto == SSLSocket.TLS_1_0) ? 1 : 0;
    }

    static int byteArrayToInt(byte[] b, int off, int len) {
	int res = 0;
	for (int i = 0; i < len; i++)
	    res = (res << 8) | (b[off + i] & 0xFF);
	return res;
    }

    static byte[] concat(byte[] a, byte[] b) {
	byte[] res = new byte[a.length + b.length];
	System.arraycopy(a, 0, res, 0, a.length);
	System.arraycopy(b, 0, res, a.length, b.length);
	return res;
    }

    static int[] concat(int[] a, int[] b) {
	int[] res = new int[a.length + b.length];
	System.arraycopy(a, 0, res, 0, a.length);
	System.arraycopy(b, 0, res, a.length, b.length);
	return res;
    }

    static byte[] encryptRSAPKCS1(byte[] data, Key key) throws IOException {
	try {
	    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    rsa.init(Cipher.ENCRYPT_MODE, key, getSecureRandom());
	    return rsa.doFinal(data);
	} catch (GeneralSecurityException e) {
	    throw new IOException("RSA encryption failed: " + e.getMessage());
	}
    }

    static byte[] prf(int size, byte[] secret, String label, byte[] seed) {
	throw new UnsupportedOperationException("TLS PRF is not available in this build (stand-in)");
    }

    static byte[] v2generateHash(boolean server, SessionState sesState,
	    ConnectionState conState, byte[] data) {
	throw new UnsupportedOperationException("SSL 2.0 record MAC is not available in this build (stand-in)");
    }

    static byte[] v3generateHash(boolean server, SessionState sesState,
	    ConnectionState conState, int contentType, byte[] data) {
	throw new UnsupportedOperationException("SSL 3.0 record MAC is not available in this build (stand-in)");
    }

    static void treatCert(byte[] certData, SSLSocket socket, SessionState sesState,
	    ConnectionState conState, HandshakeState handState) throws IOException {
	throw new IOException("server certificates are not checked in this build (stand-in)");
    }
}
