// Stand-in for the ice.cert CertificateParsingException of the browser's certificate code: the DER or Base64 data of a certificate is malformed.
package ice.cert;

public class CertificateParsingException extends CertificateException {
    public CertificateParsingException() {
    }

    public CertificateParsingException(String message) {
	super(message);
    }
}
