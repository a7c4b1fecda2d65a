/*
 * Reads a whole stream into memory, strips Base64 armour when present, and walks the DER structure
 * with DERUtil to fill X509Certificate fields directly. generateCertificate goes straight to
 * parseCertificate. generateCertificates goes through parseCertificates, which recognises a bare
 * sequence or one of two OID-tagged wrappers and hands the inner list to parseCertificateSequence,
 * which in turn calls parseCertificate for each element. Distinguished names and keys are built by
 * parseName and parsePublicKey. No state is shared between calls, since every step works on fresh
 * DERValue holders and byte arrays.
 */
package ice.cert;

import cryptix.provider.rsa.CryptixRSAPublicKeyPatch;
import cryptix.provider.rsa.RawRSAPublicKey;

import ice.cryptix.Base64;
import ice.crypto.DHParameterSpec;
import ice.crypto.DHPublicKey;
import ice.crypto.DSAParams;
import ice.crypto.DSAPublicKeyImpl;
import ice.crypto.ICEsoft;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class X509CertificateFactory {
	/**
	 * Creates and returns a X.509 certificate initialized with the InputStream argument.
	 *
	 * @param  stream The InputStream to initialize with.
	 *
	 * @return  A X509Certificate object.
	 */
	public X509Certificate generateCertificate(InputStream stream) throws CertificateException {
		// The stream is read one byte at a time until -1, so it is consumed to its end but not
		// closed here; any IOException is rethrown as a CertificateParsingException carrying the
		// original message.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			int tmp;
			while ((tmp = stream.read()) != -1) {
				output.write(tmp);
			}
			output.close();
		} catch (IOException e) {
			throw new CertificateParsingException(new StringBuffer("I/O error while parsing: ").append(e.getMessage()).toString());
		}
		// The whole buffer is passed on, but parseCertificate keeps only the first DER element, so
		// any trailing bytes are ignored.
		return parseCertificate(output.toByteArray());
	}

	/**
	 * Creates and returns a X.509 certificate chain initialized with the InputStream argument.
	 *
	 * @param  stream The InputStream to initialize with.
	 *
	 * @return An array of X509Certificate objects.
	 */
	public X509Certificate[] generateCertificates(InputStream stream) throws CertificateException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			int tmp;
			while ((tmp = stream.read()) != -1) {
				output.write(tmp);
			}
			output.close();
		} catch (IOException e) {
			throw new CertificateParsingException(new StringBuffer("I/O error while parsing: ").append(e.getMessage()).toString());
		}
		// The Base64 check happens inside parseCertificates, so both armoured text and raw DER are
		// accepted.
		return parseCertificates(output.toByteArray());
	}

	/**
	 * Returns the ICEsoft provider.
	 *
	 * @return A {@link Provider}.
	 */
	public Provider getProvider() {
		// A new provider instance is created on every call.
		return new ICEsoft();
	}

	/**
	 * Returns the type, which is the string "X.509".
	 *
	 * @return  A certificate type (X.509).
	 */
	public String getType() {
		return "X.509";
	}

	/**
	 * Returns a set of X509Certificates parsing the supplied data.
	 *
	 * @param  bytes The data to be parsed.
	 *
	 * @return  a X509Certificate[] (will be non-null, but may be empty).
	 */
	private X509Certificate[] parseCertificates(byte[] bytes) throws CertificateException {
		// is this base64?
		if (Base64.isBase64(bytes)) {
			try {
				bytes = Base64.decode(Base64.removeMarkers(bytes));
			} catch (IllegalArgumentException e) {
				throw new CertificateParsingException(new StringBuffer("Wrong base64 encoding: ").append(e.getMessage()).toString());
			}
		}

		// the outer sequence
		DERValue sequence = new DERValue();
		// Only the first outer element is decoded; its content is then used to pick the format
		// below.
		DERUtil.decode(bytes, sequence, DERValue.SEQUENCE, DERUtil.INDIFFERENT);

		// the first element tells what kind of data this is
		DERValue type = new DERValue();
		// The tag of the sequence's first element selects the branch, and content holds what
		// follows that element.
		byte[] content = DERUtil.decode((byte[]) sequence.getData(), type, DERValue.UNSUPPORTED, DERUtil.INDIFFERENT);

		DERValue name;
		DERValue oid;
		DERValue data;

		// A single raw certificate starts with a sequence whose first element is also a sequence,
		// so it takes this branch. Note that the full input, not the sequence content, is passed
		// on, so the result is one certificate plus any certificates concatenated after it.
		if (type.getTag() == 1) {
			// plain sequence of certificates
			return parseCertificateSequence(bytes);
		}

		// This is the wrapper whose leading OID has oidID 102. It descends into the element after
		// the OID, then skips an integer and one further field to reach the inner content info.
		if (type.getTag() == 3 && ((OID) type.getData()).oidID == 102) {
			// the header
			name = new DERValue();
			DERUtil.decode(content, name, DERValue.SPECIFIC, DERUtil.INDIFFERENT);

			// point to the data
			DERUtil.decode((byte[]) name.getData(), name, DERValue.UNSUPPORTED, DERUtil.INDIFFERENT);

			// skip the two leading fields
			DERValue skipped = new DERValue();
			byte[] rest = DERUtil.decode(DERUtil.decode((byte[]) name.getData(), skipped, DERValue.INTEGER, DERUtil.REMAIN), skipped, DERValue.SET, DERUtil.REMAIN);

			// the content info
			DERValue info = new DERValue();
			rest = DERUtil.decode(rest, info, DERValue.SEQUENCE, DERUtil.REMAIN);

			// the OID
			oid = new DERValue();
			DERUtil.decode((byte[]) info.getData(), oid, DERValue.OID, DERUtil.INDIFFERENT);
			// The inner content info must carry oidID 101; anything else is rejected.
			if (((OID) oid.getData()).oidID != 101) {
				throw new CertificateParsingException("Wrong data or encoding not supported.");
			}

			// the data
			data = new DERValue();
			DERUtil.decode(rest, data, DERValue.UNSUPPORTED, DERUtil.INDIFFERENT);
			// A data element with neither tag 0 nor tag number 0, or one with zero length, yields
			// an empty array rather than an error.
			if (data.getTag() != 0 && data.getTagNumber() != 0) {
				return new X509Certificate[0];
			}
			if (data.getLength() == 0) {
				return new X509Certificate[0];
			}

			return parseCertificateSequence((byte[]) data.getData());
		}

		// This is the wrapper whose leading OID has oidID 92. The next element must have tag
		// number 0, and its inner sequence is the certificate list.
		if (type.getTag() == 3 && ((OID) type.getData()).oidID == 92) {
			// the data
			data = new DERValue();
			DERUtil.decode(content, data, DERValue.SPECIFIC, DERUtil.INDIFFERENT);
			if (data.getTagNumber() != 0) {
				throw new CertificateParsingException();
			}
			DERUtil.decode((byte[]) data.getData(), data, DERValue.SEQUENCE, DERUtil.INDIFFERENT);
			if (data.getLength() == 0) {
				return new X509Certificate[0];
			}
			return parseCertificateSequence((byte[]) data.getData());
		}

		// Any other leading element is rejected.
		throw new CertificateParsingException("Wrong data or encoding not supported.");
	}

	/**
	 * Returns an array of X509Certificates parsing the supplied data.
	 *
	 * @param  bytes The data to be parsed.
	 *
	 * @return  a X509Certificate[] (will be non-null, but may be empty).
	 */
	private X509Certificate[] parseCertificateSequence(byte[] bytes) throws CertificateException {
		// construct a vector to hold the resulting certificates
		Vector result = new Vector();

		// placeholder for the sequence data
		DERValue value = new DERValue();

		// start looping through the data
		while (bytes.length > 0) {
			// decode the certificate
			result.addElement(parseCertificate(DERUtil.getFirst(bytes)));

			// skip to the next one
			bytes = DERUtil.decode(bytes, value, DERValue.SEQUENCE, DERUtil.INDIFFERENT);
		}

		// create the array
		X509Certificate[] resultCertificates = new X509Certificate[result.size()];

		// Elements are copied in insertion order, so the array order matches the encoded order.
		// Empty input skips the loop above and yields a zero-length array.
		Enumeration e = result.elements();
		int i = 0;
		while (e.hasMoreElements()) {
			resultCertificates[i++] = (X509Certificate) e.nextElement();
		}

		// return
		return resultCertificates;
	}

	/**
	 * Returns a X509Certificate parsing the supplied data.
	 *
	 * @param  bytes The data to be parsed.
	 *
	 * @return  a X509Certificate.
	 */
	private X509Certificate parseCertificate(byte[] bytes) throws CertificateException {
		// is this base64?
		if (Base64.isBase64(bytes)) {
			try {
				bytes = Base64.decode(Base64.removeMarkers(bytes));
			} catch (IllegalArgumentException e) {
				throw new CertificateParsingException(new StringBuffer("Wrong base64 encoding: ").append(e.getMessage()).toString());
			}
		}

		X509Certificate certificate = new X509Certificate();

		DERValue value = new DERValue();
		// The encoded length is the input length minus what remains after the outer element. For
		// example, a 900-byte certificate followed by 300 extra bytes leaves 300, so encoded gets
		// the first 900 bytes.
		byte[] remaining = DERUtil.decode(bytes, value, DERValue.SEQUENCE, DERUtil.INDIFFERENT);
		certificate.encoded = new byte[bytes.length - remaining.length];
		System.arraycopy(bytes, 0, certificate.encoded, 0, certificate.encoded.length);

		DERValue v1 = new DERValue();
		// The to-be-signed element is kept as raw bytes here, and it is also parsed field by field
		// from v1 further down.
		certificate.tbsCertificate = DERUtil.getFirst((byte[]) value.getData());

		// v1 now holds the to-be-signed sequence, and data holds what follows it: the signature
		// algorithm and then the signature.
		byte[] data = DERUtil.decode((byte[]) value.getData(), v1, DERValue.SEQUENCE, DERUtil.REMAIN);

		// handle the signature algorithm outer DERValue
		DERValue v2 = new DERValue();
		data = DERUtil.decode(data, v2, DERValue.SEQUENCE, DERUtil.REMAIN);

		// handle the signature algorithm oid and params
		DERValue v3 = new DERValue();
		byte[] params = DERUtil.decode((byte[]) v2.getData(), v3, DERValue.OID, DERUtil.INDIFFERENT);

		certificate.sigOID = (OID) v3.getData();
		// Whatever follows the OID inside the algorithm sequence is kept as raw parameter bytes,
		// and an empty remainder becomes null.
		certificate.sigAlgParams = (params.length > 0 ? params : null);

		// handle the signature
		v3 = new DERValue();
		DERUtil.decode(data, v3, DERValue.BIT_STRING, DERUtil.NO_REMAIN);
		byte[] sig = ((BigInteger) v3.getData()).toByteArray();
		// the next three lines are a hack to fix the asn1 format for the signature
		byte[] realSig = new byte[sig.length + 1];
		System.arraycopy(sig, 0, realSig, 1, sig.length);

		certificate.signature = realSig;

		// the version field is optional
		data = (byte[]) v1.getData();
		v1 = new DERValue();
		data = DERUtil.decode(data, v1, DERValue.UNSUPPORTED, DERUtil.REMAIN);
		// A context-class element with tag number 0 is the explicit version wrapper. The stored
		// number plus one becomes the version, so an encoded 2 gives version 3, and the following
		// element is then read into v1 as the serial.
		if ((v1.getDerClass() == 2) && (v1.getTagNumber() == 0)) {
			// certificate version
			DERValue v4 = new DERValue();
			DERUtil.decode((byte[]) v1.getData(), v4, DERValue.INTEGER, DERUtil.NO_REMAIN);
			certificate.version = 1 + ((BigInteger) v4.getData()).intValue();

			data = DERUtil.decode(data, v1, DERValue.UNSUPPORTED, DERUtil.REMAIN);
		} else {
			// we must default to 1.
			certificate.version = 1;
			// Without a version wrapper, the first element must itself be the integer serial.
			if (v1.getTag() != 7) {
				throw new CertificateParsingException(new StringBuffer("unexpected data type (").append(DERValue.getTagName(7)).append(") in certificate.").toString());
			}
		}

		// certificate serial number
		certificate.serialNumber = (BigInteger) v1.getData();

		// certificate signature algorithm AGAIN (only to double check!)
		DERValue v5 = new DERValue();
		data = DERUtil.decode(data, v5, DERValue.SEQUENCE, DERUtil.REMAIN);
		// The algorithm inside the signed data is compared with the outer copy in v2, and any
		// mismatch is rejected.
		if (!v5.equals(v2)) {
			throw new CertificateParsingException("signature algorithms inside and outside certificate data don't match.");
		}

		// issuer DN
		v1 = new DERValue();
		data = DERUtil.decode(data, v1, DERValue.SEQUENCE, DERUtil.REMAIN);
		certificate.issuerDN = parseName((byte[]) v1.getData());

		// validity
		v5 = new DERValue();
		data = DERUtil.decode(data, v5, DERValue.SEQUENCE, DERUtil.REMAIN);

		// not before
		DERValue v6 = new DERValue();
		// The validity sequence holds two time values, which are decoded as Dates in order:
		// not-before, then not-after.
		byte[] dataX = DERUtil.decode((byte[]) v5.getData(), v6, DERValue.DATE, DERUtil.REMAIN);
		certificate.notBefore = (Date) v6.getData();

		// not after
		v6 = new DERValue();
		DERUtil.decode(dataX, v6, DERValue.DATE, DERUtil.NO_REMAIN);
		certificate.notAfter = (Date) v6.getData();

		// subject DN
		v1 = new DERValue();
		data = DERUtil.decode(data, v1, DERValue.SEQUENCE, DERUtil.REMAIN);
		certificate.subjectDN = parseName((byte[]) v1.getData());

		// SubjectPublicKeyInfo Object
		v1 = new DERValue();
		data = DERUtil.decode(data, v1, DERValue.SEQUENCE, DERUtil.INDIFFERENT);
		// parsePublicKey returns null for unrecognised algorithms, so publicKey may be null on a
		// successfully parsed certificate.
		certificate.publicKey = parsePublicKey((byte[]) v1.getData());

		// look for extensions only while no data is left over
		while (data == null) {
			v1 = new DERValue();
			data = DERUtil.decode(data, v1, DERValue.UNSUPPORTED, DERUtil.INDIFFERENT);

			if (v1.getTagNumber() == 3) {
				// extensions !?!
				throw new CertificateParsingException("Certificate extensions not supported.");
			}
		}

		return certificate;
	}

	/**
	 * Parses X.500 Distinguished name from an array of  bytes.
	 *
	 * @param  bytes Array of bytes containing the distinguished name in ASN.1 DER encoded form.
	 *
	 * @return the X.500 Distinguished Name.
	 */
	private X500Name parseName(byte[] bytes) throws CertificateException {
		// construct the new X500Name
		X500Name result = new X500Name();

		// The outer loop walks the sets and the inner loop walks the sequences inside each set, so
		// a set with several attributes adds several pairs. Empty input returns an empty name.
		while (bytes.length > 0) {
			// placeholder for the sequence data
			DERValue value = new DERValue();

			// set class of data
			bytes = DERUtil.decode(bytes, value, DERValue.SET, DERUtil.INDIFFERENT);

			// get the class data
			byte[] data = (byte[]) value.getData();

			while (data.length > 0) {
				// Each sequence must hold an OID followed by a string. The pair is added under the
				// OID's oidName, in encounter order.
				DERValue resultValue = new DERValue();

				// set constructed data
				data = DERUtil.decode(data, resultValue, DERValue.SEQUENCE, DERUtil.INDIFFERENT);

				// position for OID data
				DERValue valuex = new DERValue();

				// set constructed data
				byte[] datax = DERUtil.decode((byte[]) resultValue.getData(), valuex, DERValue.OID, DERUtil.REMAIN);

				// get the OID name
				String oidName = ((OID) valuex.getData()).oidName;

				// position for string
				DERValue vx = new DERValue();

				// decode string
				DERUtil.decode(datax, vx, DERValue.STRING, DERUtil.NO_REMAIN);

				// finally add the pair to the element
				result.addElement(oidName, (String) vx.getData());
			}
		}

		return result;
	}

	/**
	 * Parses a RSA, DSA or Diffie-Hellman public key from an array of  bytes.
	 *
	 * @param  bytes Array of bytes containing the public key information in ASN.1 DER encoded form.
	 *
	 * @return the public key, null if the key algorithm is not supported.
	 */
	private PublicKey parsePublicKey(byte[] bytes) throws CertificateException {

		// placeholder for the sequence data
		DERValue value = new DERValue();

		// decode outer layer of AlgorithmInfo/PublicKeyData difference
		byte[] keyInfo = DERUtil.decode(bytes, value, DERValue.SEQUENCE, DERUtil.REMAIN);

		// placeholder for the oid
		DERValue value2 = new DERValue();

		// decode algorithm oid
		byte[] paramData = DERUtil.decode((byte[]) value.getData(), value2, DERValue.OID, DERUtil.INDIFFERENT);

		// handle parameters
		DERValue params = null;
		// Algorithm parameters are optional; when none follow the OID, params stays null.
		if (paramData.length != 0) {
			params = new DERValue();
			DERUtil.decode(paramData, params, DERValue.UNSUPPORTED, DERUtil.NO_REMAIN);
		}

		// decode inner layer of AlgorithmInfo/PublicKeyData difference
		value = new DERValue();
		// The key bit string is read as a BigInteger, and its bytes are then decoded again
		// according to the algorithm.
		DERUtil.decode(keyInfo, value, DERValue.BIT_STRING, DERUtil.NO_REMAIN);
		byte[] keyData = ((BigInteger) value.getData()).toByteArray();

		// depending on the actual public key algorithm value returned, decode the key
		if (((OID) value2.getData()).oidID == 21) { // RSA
			// For RSA the key is a sequence of two integers, and the first and second are passed
			// to RawRSAPublicKey in that order.
			value = new DERValue();
			DERUtil.decode(keyData, value, DERValue.SEQUENCE, DERUtil.NO_REMAIN);

			DERValue value3 = new DERValue();
			byte[] rest = DERUtil.decode((byte[]) value.getData(), value3, DERValue.INTEGER, DERUtil.REMAIN);
			DERValue value4 = new DERValue();
			DERUtil.decode(rest, value4, DERValue.INTEGER, DERUtil.NO_REMAIN);

			return new CryptixRSAPublicKeyPatch(
					new RawRSAPublicKey((BigInteger) value3.getData(), (BigInteger) value4.getData()));
		} else if (((OID) value2.getData()).oidID == 22) { // DSA

			DERValue pParam = null, qParam = null, gParam = null, yParam = null;

			// DSA parameters are optional, but when present they must be a sequence of three
			// integers: p, q, then g.
			if (params != null && params.getTag() != 1) {
				throw new CertificateParsingException(new StringBuffer("unexpected data type (").
						append(DERValue.getTagName(1)).append(") in certificate.").toString());
			}

			if (params != null) {
				pParam = new DERValue();
				byte[] rest = DERUtil.decode((byte[]) params.getData(), pParam, DERValue.INTEGER, DERUtil.REMAIN);
				qParam = new DERValue();
				rest = DERUtil.decode(rest, qParam, DERValue.INTEGER, DERUtil.REMAIN);
				gParam = new DERValue();
				DERUtil.decode(rest, gParam, DERValue.INTEGER, DERUtil.NO_REMAIN);
			}

			// decode the Y public value
			yParam = new DERValue();
			DERUtil.decode(keyData, yParam, DERValue.INTEGER, DERUtil.NO_REMAIN);

			DSAParams dsaParams;

			if (params != null) {
				dsaParams = new DSAParams(
						(BigInteger) pParam.getData(),
						(BigInteger) qParam.getData(),
						(BigInteger) gParam.getData());
			} else {
				// Without parameters, the key carries a DSAParams with all three values null.
				dsaParams = new DSAParams(null, null, null);
			}

			// The raw key bytes are also passed along together with the decoded Y value.
			return new DSAPublicKeyImpl((BigInteger) yParam.getData(), dsaParams, keyData, "X.509");
		}
		else if (((OID) value2.getData()).oidID == 23) {    //Diffie Hellman

			// some checks to make sure we know what we're doing and seeing
			if (params.getTag() != 1) {
				throw new CertificateParsingException(new StringBuffer("unexpected data type (").
						append(DERValue.getTagName(1)).append(") in certificate.").toString());
			}

			// decode parameter integers p and g

			DERValue pParam = new DERValue();
			// For Diffie-Hellman the parameter sequence is read as p followed by g, and the key
			// bytes hold the single integer Y.
			byte[] rest = DERUtil.decode((byte[]) params.getData(), pParam, DERValue.INTEGER, DERUtil.REMAIN);

			DERValue gParam = new DERValue();
			DERUtil.decode(rest, gParam, DERValue.INTEGER, DERUtil.REMAIN);


			DERValue yParam = new DERValue();
			DERUtil.decode(keyData, yParam, DERValue.INTEGER, DERUtil.NO_REMAIN);
			DHParameterSpec dhParams = new DHParameterSpec(
					(BigInteger) pParam.getData(),
					(BigInteger) gParam.getData());

			// get the actual public key from the key information
			return new DHPublicKey((BigInteger) yParam.getData(), dhParams);
		} else {
			// Any other algorithm OID gives null instead of an exception.
			return null;
		}
	}

}
