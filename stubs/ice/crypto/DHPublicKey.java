// Stand-in for the ice.crypto DHPublicKey of the browser's crypto code: a Diffie-Hellman public value y with its parameters.
package ice.crypto;

import java.math.BigInteger;
import java.security.PublicKey;

public class DHPublicKey implements PublicKey {
    private BigInteger y;
    private DHParameterSpec params;

    public DHPublicKey(BigInteger y, DHParameterSpec params) {
	this.y = y;
	this.params = params;
    }

    public BigInteger getY() {
	return y;
    }

    public DHParameterSpec getParams() {
	return params;
    }

    public String getAlgorithm() {
	return "DH";
    }

    public String getFormat() {
	return null;
    }

    public byte[] getEncoded() {
	return null;
    }
}
