// Stand-in for the ice.ssl V2Message of the browser's secure-connection code: the SSL 2.0 server message types SSLSocket checks for.
package ice.ssl;

final class V2Message {
    final static int SERVER_VERIFY = 5;
    final static int SERVER_FINISHED = 6;
}
