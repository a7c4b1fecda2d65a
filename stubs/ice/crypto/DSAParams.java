// Stand-in for the ice.crypto DSAParams of the browser's crypto code: the JDK's DSA parameters (p, q, g).
package ice.crypto;

import java.math.BigInteger;
import java.security.spec.DSAParameterSpec;

public class DSAParams extends DSAParameterSpec {
    public DSAParams(BigInteger p, BigInteger q, BigInteger g) {
	super(p, q, g);
    }
}
