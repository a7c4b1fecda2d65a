// Stand-in for the ice.ssl SessionState of the browser's secure-connection code: the negotiated session (protocol, cipher suite and its sizes, master secret, IVs, server key, id).
package ice.ssl;

import java.security.PublicKey;

final class SessionState {
    int nowProto;
    byte[] sessionID = new byte[0];
    boolean isResumable;

    int cipherSuite;
    int bulkCipherAlgorithm;
    String bulkCipherAlgorithmName;
    boolean blockCipher;
    boolean isExportable;
    int keySize;
    int keyMaterial;
    int IVSize;
    int MACAlgorithm;
    int hashSize;

    byte[] masterSecret = new byte[48];
    byte[] clientWriteIV;
    byte[] serverWriteIV;

    PublicKey serverPublicKey;
}
