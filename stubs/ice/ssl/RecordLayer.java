// Stand-in for the ice.ssl RecordLayer of the browser's secure-connection code: the record content types (the values ReadRecord reads as literals).
package ice.ssl;

final class RecordLayer {
    final static int CHANGE_CIPHER_SPEC = 20;
    final static int ALERT = 21;
    final static int HANDSHAKE = 22;
}
