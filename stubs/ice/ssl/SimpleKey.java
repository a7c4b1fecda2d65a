// Stand-in for the ice.ssl SimpleKey of the browser's secure-connection code: raw key bytes under an algorithm name.
package ice.ssl;

import java.security.Key;

final class SimpleKey implements Key {
    private String algorithm;
    private byte[] key;

    SimpleKey(String algorithm, byte[] key) {
	this.algorithm = algorithm;
	this.key = key;
    }

    public String getAlgorithm() {
	return algorithm;
    }

    public String getFormat() {
	return "RAW";
    }

    public byte[] getEncoded() {
	return key.clone();
    }
}
