// Stand-in for the ice.crypto DHParameterSpec of the browser's crypto code: the JDK's Diffie-Hellman parameters (p, g).
package ice.crypto;

import java.math.BigInteger;

public class DHParameterSpec extends javax.crypto.spec.DHParameterSpec {
    public DHParameterSpec(BigInteger p, BigInteger g) {
	super(p, g);
    }
}
