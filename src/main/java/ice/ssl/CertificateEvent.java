/*
 * Event that carries a certificate and the errors found for it. A null error array is replaced by
 * an empty one, so getErrors never returns null and isVerified is true exactly when no errors were
 * passed in.
 */
package ice.ssl;

import ice.cert.X509Certificate;

import java.util.EventObject;

public class CertificateEvent extends EventObject {

	private X509Certificate cert;
	private CertificateErrorInfo[] errors;

	public CertificateEvent(Object source,
							X509Certificate cert,
							CertificateErrorInfo[] errors) {
		super(source);

		this.cert = cert;

		this.errors = (errors == null) ? new CertificateErrorInfo[0] : errors;
	}

	public X509Certificate getCertificate() {
		return cert;
	}

	public CertificateErrorInfo[] getErrors() {
		return errors;
	}

	public boolean isVerified() {
		if (errors.length != 0)
			return false;
		else
			return true;
	}
}
