/*
 * Mutable state for one handshake: the key-exchange type (RSA unless changed), the received
 * handshake bytes read through an offset cursor, the message types allowed next, a messages
 * buffer, and the client's certificate chain and key.
 */
package ice.ssl;

import ice.cert.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;

final class HandshakeState {
    final static int NULL = 0;

    final static int RSA_EXPORT = 1;

    final static int RSA = 1;

    final static int DH_DSS_EXPORT = 2;

    final static int DH_DSS = 3;

    final static int DH_RSA_EXPORT = 4;

    final static int DH_RSA = 5;

    final static int DHE_DSS_EXPORT = 6;

    final static int DHE_DSS = 7;

    final static int DHE_RSA_EXPORT = 8;

    final static int DHE_RSA = 9;

    final static int DH_ANON_EXPORT = 10;

    final static int DH_ANON = 11;

    final static int FORTEZZA_KEA = 12;

    int[] next;
    byte[] data;
    /**
     * Each parsed message moves this cursor forward into data.
     */
    int offset;
    ByteArrayOutputStream messages = new ByteArrayOutputStream();
    int keyExchange = RSA;	// set default key exchange
    CertificateEvent certEvent;
    boolean askedCert;  
    PrivateKey clientKey;
    X509Certificate[] clientCertificates;
}
