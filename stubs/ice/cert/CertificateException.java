// Stand-in for the ice.cert CertificateException of the browser's certificate code: a certificate could not be read or used.
package ice.cert;

public class CertificateException extends Exception {
    public CertificateException() {
    }

    public CertificateException(String message) {
	super(message);
    }
}
