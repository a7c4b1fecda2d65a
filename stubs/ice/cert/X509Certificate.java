// Stand-in for the ice.cert X509Certificate of the browser's certificate code: the fields X509CertificateFactory fills in; the signature algorithm is named by its OID's dotted form.
package ice.cert;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;

public class X509Certificate {
    byte[] encoded;
    byte[] tbsCertificate;
    int version;
    BigInteger serialNumber;
    OID sigOID;
    byte[] sigAlgParams;
    byte[] signature;
    X500Name issuerDN;
    X500Name subjectDN;
    Date notBefore;
    Date notAfter;
    PublicKey publicKey;

    public byte[] getEncoded() throws CertificateException {
	if (encoded == null)
	    throw new CertificateException("no encoded form");
	return encoded.clone();
    }

    public PublicKey getPublicKey() {
	return publicKey;
    }

    public String getSigAlgName() {
	return (sigOID == null) ? null : sigOID.oidName;
    }
}
