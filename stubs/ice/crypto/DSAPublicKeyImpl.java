// Stand-in for the ice.crypto DSAPublicKeyImpl of the browser's crypto code: a DSA public value y with its parameters and the encoded key it came from.
package ice.crypto;

import java.math.BigInteger;
import java.security.PublicKey;

public class DSAPublicKeyImpl implements PublicKey {
    private BigInteger y;
    private DSAParams params;
    private byte[] encoded;
    private String format;

    public DSAPublicKeyImpl(BigInteger y, DSAParams params, byte[] encoded, String format) {
	this.y = y;
	this.params = params;
	this.encoded = encoded;
	this.format = format;
    }

    public String getAlgorithm() {
	return "DSA";
    }

    public String getFormat() {
	return format;
    }

    public byte[] getEncoded() {
	return encoded.clone();
    }
}
