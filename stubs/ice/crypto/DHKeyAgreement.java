// Stand-in for the ice.crypto DHKeyAgreement of the browser's crypto code: Diffie-Hellman key agreement is not available in this build.
package ice.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;

public class DHKeyAgreement {
    public void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
	throw new UnsupportedOperationException("Diffie-Hellman key agreement is not available in this build (stand-in)");
    }

    public Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
	throw new UnsupportedOperationException("Diffie-Hellman key agreement is not available in this build (stand-in)");
    }

    public byte[] engineGenerateSecret() {
	throw new UnsupportedOperationException("Diffie-Hellman key agreement is not available in this build (stand-in)");
    }
}
