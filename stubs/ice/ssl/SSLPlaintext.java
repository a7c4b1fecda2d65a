// Stand-in for the ice.ssl SSLPlaintext record of the browser's secure-connection code: content type, protocol version and data of one record.
package ice.ssl;

final class SSLPlaintext {
    int contentType;
    int major;
    int minor;
    byte[] data;
}
