// Stand-in for the ice.ssl CertificateErrorInfo of the browser's secure-connection code: one problem found with a server certificate.
package ice.ssl;

public interface CertificateErrorInfo {
    String getMessage();
}
