// Stand-in for the ice.net MyDigest interface of the browser core: the message digest that MyMessageDigest wraps for Digest authentication.
package ice.net;

interface MyDigest {
    MyDigest getInstance(String algorithm) throws Throwable;

    void update(byte[] b);

    byte[] digest();
}
