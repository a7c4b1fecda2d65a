// Stand-in for the ice.net Proxy class of the browser core: host, port and protocol of a proxy, whether it tunnels (CONNECT), and its credential.
package ice.net;

public class Proxy {
    private String host;
    private int port;
    private String protocol;
    private boolean tunneling;
    private Authentication proxyAuthentication;

    public Proxy(String host, int port, String protocol) {
        this(host, port, protocol, false);
    }

    public Proxy(String host, int port, String protocol, boolean tunneling) {
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.tunneling = tunneling;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isTunneling() {
        return tunneling;
    }

    public Authentication getProxyAuthentication() {
        return proxyAuthentication;
    }

    public void setProxyAuthentication(Authentication auth) {
        proxyAuthentication = auth;
    }
}
