package ice.ssl;

final class ConnectionState {
    // Client and server random
    byte[] clientRandom = new byte[32];
    byte[] serverRandom = new byte[32];

    // Keys for MACs
    byte[] clientWriteMACSecret;
    byte[] serverWriteMACSecret;

    // Encryption keys
    byte[] clientWriteKey;
    byte[] serverWriteKey;

    // Sequence numbers
    long clientSeqNum;
    long serverSeqNum;
}
