// Stand-in for cryptix.provider.rsa.CryptixRSAPublicKeyPatch (not in cryptix 3.2.0): a Cryptix RawRSAPublicKey seen as a JDK RSAPublicKey.
package cryptix.provider.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public class CryptixRSAPublicKeyPatch implements RSAPublicKey {
    private RawRSAPublicKey key;

    public CryptixRSAPublicKeyPatch(RawRSAPublicKey key) {
	this.key = key;
    }

    public BigInteger getModulus() {
	return key.getModulus();
    }

    public BigInteger getPublicExponent() {
	return key.getExponent();
    }

    public String getAlgorithm() {
	return key.getAlgorithm();
    }

    public String getFormat() {
	return key.getFormat();
    }

    public byte[] getEncoded() {
	return key.getEncoded();
    }
}
