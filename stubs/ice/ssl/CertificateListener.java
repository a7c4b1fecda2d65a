// Stand-in for the ice.ssl CertificateListener of the browser's secure-connection code: asked whether to accept a server certificate.
package ice.ssl;

public interface CertificateListener {
    boolean certificateReceived(CertificateEvent e);
}
