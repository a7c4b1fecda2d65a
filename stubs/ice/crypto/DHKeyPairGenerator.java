// Stand-in for the ice.crypto DHKeyPairGenerator of the browser's crypto code: Diffie-Hellman key generation is not available in this build.
package ice.crypto;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class DHKeyPairGenerator extends KeyPairGenerator {
    public DHKeyPairGenerator() {
	super("DH");
    }

    public void init(DHParameterSpec params) {
	throw new UnsupportedOperationException("Diffie-Hellman key generation is not available in this build (stand-in)");
    }

    public KeyPair generateKeyPair() {
	throw new UnsupportedOperationException("Diffie-Hellman key generation is not available in this build (stand-in)");
    }
}
