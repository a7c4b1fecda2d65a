/*
 * Builds the client's key-exchange handshake message and, while serializing it, derives the
 * session master secret. toByteArray writes the superclass header, then picks a pre-master secret
 * by exchange type. That is either a 48-byte value encrypted to the server's RSA key, a fixed
 * Diffie-Hellman agreement using the client certificate and the static key given to setPrivateKey,
 * or an ephemeral Diffie-Hellman pair whose public value is sent. The client and server randoms
 * must be set before toByteArray runs, because calculateMasterSecret mixes them in.
 */
package ice.ssl;

import ice.crypto.DHKeyAgreement;
import ice.crypto.DHKeyPairGenerator;
import ice.crypto.DHParameterSpec;
import ice.crypto.DHPublicKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

final class ClientKeyExchange extends ClientHandshake {
    private HandshakeState handState;
    /**
     * Static, so every instance shares it; only the fixed Diffie-Hellman path reads it.
     */
    private static PrivateKey clientPrivateKey;
    
    ClientKeyExchange(SessionState sesState, ConnectionState conState, HandshakeState handState) {
	// 16: client_key_exchange handshake type
	super(16, sesState, conState);
	this.handState = handState;
	if(handState.keyExchange == HandshakeState.RSA_EXPORT || handState.keyExchange == HandshakeState.RSA) {
	    // The modulus size in bytes, rounded up: a 1024-bit modulus gives 1023/8+1 = 128 and a
	    // 1025-bit one gives 1024/8+1 = 129, which matches the size of the PKCS#1 block written
	    // later.
	    length = (((RSAPublicKey) sesState.serverPublicKey).getModulus().bitLength() - 1) / 8 + 1;
	} else if(handState.keyExchange == HandshakeState.DHE_DSS_EXPORT || handState.keyExchange == HandshakeState.DHE_DSS ||
		  handState.keyExchange == HandshakeState.DHE_RSA_EXPORT || handState.keyExchange == HandshakeState.DHE_RSA) {
	    System.err.println("I don't know how to calculate the length field !");
	}
    }

    byte[] toByteArray() throws IOException {
	byte[] exchange = new byte[0];
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	out.write(super.toByteArray());
	byte[] key = null;
	if (handState.clientCertificates != null && (handState.keyExchange == HandshakeState.DH_DSS
	    || handState.keyExchange == HandshakeState.DH_DSS_EXPORT
	    || handState.keyExchange == HandshakeState.DH_RSA
	    || handState.keyExchange == HandshakeState.DH_RSA_EXPORT)) {
	    // Fixed DH: agree with the server key using the client certificate's key if the parameters match
	    DHPublicKey clientPub = (DHPublicKey) handState.clientCertificates[0].getPublicKey();
	    DHPublicKey serverPub = (DHPublicKey) sesState.serverPublicKey;
	    DHParameterSpec clientAlg = clientPub.getParams();
	    DHParameterSpec serverAlg = serverPub.getParams();
	    // Agreement happens only when both keys share L, P and G; otherwise key stays null and the
	    // ephemeral branch below handles the exchange.
	    if ((clientAlg.getL() == serverAlg.getL())
		&& (clientAlg.getP().equals(serverAlg.getP()))
		&& (clientAlg.getG().equals(serverAlg.getG()))) {
		DHKeyAgreement exchangeAgreement = new DHKeyAgreement();
		try {
		    exchangeAgreement.engineInit(clientPrivateKey, Util.getSecureRandom());
		    exchangeAgreement.engineDoPhase(serverPub, true);
		} catch (InvalidKeyException e) {
		    System.err.println("Invalid Key in DH key agreement");
		}
		key = exchangeAgreement.engineGenerateSecret();
	    }
	}
	if (handState.keyExchange == HandshakeState.RSA_EXPORT
	    || handState.keyExchange == HandshakeState.RSA) {
	    // The two leading bytes carry the current protocol version, and bytes 2 to 47 come from
	    // the secure random source.
	    key = new byte[48];
	    key[0] = (byte) Util.majorVersion(sesState.nowProto);
	    key[1] = (byte) Util.minorVersion(sesState.nowProto);
	    Util.secureRandom(key, 2, 46);
	    exchange = Util.encryptRSAPKCS1(key, sesState.serverPublicKey);
	    out.write(exchange);
	} else if (key == null && (handState.keyExchange == HandshakeState.DHE_DSS_EXPORT
				   || handState.keyExchange == HandshakeState.DHE_DSS
				   || handState.keyExchange == HandshakeState.DHE_RSA_EXPORT
				   || handState.keyExchange == HandshakeState.DHE_RSA
				   || handState.keyExchange == HandshakeState.DH_DSS
				   || handState.keyExchange == HandshakeState.DH_DSS_EXPORT
				   || handState.keyExchange == HandshakeState.DH_RSA
				   || handState.keyExchange == HandshakeState.DH_RSA_EXPORT)) {
	    DHKeyPairGenerator keyGenerator = null;
	    try {
		keyGenerator = (DHKeyPairGenerator) KeyPairGenerator.getInstance("");
	    } catch (NoSuchAlgorithmException e) {
		throw new SecurityException("Key agreement algorithm DH not found");
	    }
	    keyGenerator.init(((DHPublicKey) sesState.serverPublicKey).getParams());
	    KeyPair keyPair = keyGenerator.generateKeyPair();
	    // BigInteger.toByteArray gives the minimal two's-complement form, so a leading zero byte
	    // appears when the top bit of Y is set.
	    out.write(((DHPublicKey) keyPair.getPublic()).getY().toByteArray());
	    DHKeyAgreement exchangeAgreement = new DHKeyAgreement();
	    try {
		exchangeAgreement.engineInit(keyPair.getPrivate(), Util.getSecureRandom());
		exchangeAgreement.engineDoPhase(sesState.serverPublicKey, true);
	    } catch (InvalidKeyException e) {
		System.err.println("Invalid Key in DH key agreement");
	    }
	    key = exchangeAgreement.engineGenerateSecret();
	}
	exchange = out.toByteArray();
	out.close();
	// Each call derives a new master secret, and the RSA and ephemeral paths draw a new pre-master
	// secret each time.
	calculateMasterSecret(key);
	return exchange;
    }

    /**
     * Any protocol other than 2 uses Util.prf over the client random followed by the server
     * random. Protocol 2 builds three 16-byte blocks, each the md5 digest of the pre-master secret
     * and a SHA-1 digest of a salt, the pre-master secret and both randoms. These blocks are
     * written into sesState.masterSecret in place, so that array must already hold at least 48
     * bytes.
     */
    private void calculateMasterSecret(byte[] pre_master_secret) {
	if(sesState.nowProto != 2) {
	    sesState.masterSecret = Util.prf(48, pre_master_secret, "master secret", Util.concat(conState.clientRandom, conState.serverRandom));
	} else {
	    MessageDigest md5 = null, sha = null;
	    try {
		md5 = MessageDigest.getInstance("");
		sha = MessageDigest.getInstance("SHA");
	    } catch (NoSuchAlgorithmException e) {
		throw new SecurityException("Algorithm not found : " + ((md5 == null) ? "" : "SHA") + " digest");
	    }
	    byte[][] pad = {{ 0x41 }, { 0x42, 0x42 }, { 0x43, 0x43, 0x43 }};
	    byte[] block;
	    for(int i = 0; i < 3; i ++) {
		sha.reset();
		sha.update(pad[i]);
		sha.update(pre_master_secret);
		sha.update(conState.clientRandom);
		sha.update(conState.serverRandom);
		block = sha.digest();
		md5.reset();
		md5.update(pre_master_secret);
		md5.update(block);
		// Round i fills bytes i*16 to i*16+15, so rounds 0, 1 and 2 cover bytes 0-15, 16-31 and
		// 32-47; pad[i] supplies a salt of length i+1.
		System.arraycopy(md5.digest(), 0, sesState.masterSecret, i * 16, 16);	    
	    }
	}	
    }

    static final void setPrivateKey(PrivateKey clientPrivateKey) {
	ClientKeyExchange.clientPrivateKey = clientPrivateKey;
    }
}
