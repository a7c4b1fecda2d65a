/*
 * Public holder for client certificate chains and their private keys, kept in a KeyStore keyed by
 * the decimal hashCode of each chain's first certificate. Entries can be added, removed, listed as
 * certificates, saved to a stream with a password, restored from one, and cloned. install copies
 * every key and chain into the static table that CertificateRequest searches during a handshake,
 * and uninstall clears that table.
 */
package ice.ssl;

import ice.cert.X509Certificate;
import ice.crypto.KeyStore;
import ice.crypto.KeyStoreException;
import ice.crypto.UnrecoverableKeyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Enumeration;

public class ClientCertificateList implements Cloneable {

	private KeyStore clientCertStore;

	/**
	 * Yields the certificate stored under each alias in turn. nextElement returns null when the
	 * store lookup throws.
	 */
	class ClientCertEnum implements Enumeration {

		private KeyStore ks;
		private Enumeration internEnum;

		ClientCertEnum(KeyStore ks) {
			this.ks = ks;

			try {
				internEnum = ks.aliases();
			}
			catch (KeyStoreException kse) {
			}
		}
		
		public boolean hasMoreElements() {
			return internEnum.hasMoreElements();
		}

		public Object nextElement() {
			Object result = null;

			try {
				result = ks.getCertificate((String)internEnum.nextElement());
			}
			catch (KeyStoreException kse) {
			}

			return result;
		}
	}

	// Password protecting the key entries of the store

	private final static char[] pwd = {};

	/**
	 * Used only by restoreList, to wrap a store that has already been loaded.
	 */
	private ClientCertificateList(KeyStore ks) {
		clientCertStore = ks;
	}
	
	public ClientCertificateList() {
		clientCertStore = new KeyStore();

		try {
			// Loading from a null stream sets up an empty store; a failure is only printed.
			clientCertStore.load(null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addCertificate(X509Certificate[] chain, PrivateKey key) {
		if ((chain == null) || (chain.length < 1))
			throw new IllegalArgumentException ("The certificate chain must contain at least one certificate.");

		try {
			// The alias is the first certificate's hashCode, so removeCertificate and
			// getCertificateChain must be given a certificate with the same hashCode. A
			// KeyStoreException is ignored, so a failed add leaves the list unchanged without any
			// error.
			clientCertStore.setKeyEntry(Integer.toString(chain[0].hashCode()),
									    key,
									    pwd,
									    chain);
		}
		catch (KeyStoreException kse) {
		}
	}

	public void addCertificate(InputStream input) {
		throw new IllegalArgumentException("This method is not implemented !");
	}

	public void removeCertificate(X509Certificate certSel) {
		try {
			// Uses the same hashCode alias as addCertificate; a missing entry or store error is
			// ignored.
			clientCertStore.deleteEntry(Integer.toString(certSel.hashCode()));
		}
		catch (KeyStoreException kse) {
		}
	}

	public Enumeration getList() {
		return new ClientCertEnum(clientCertStore);
	}

	public X509Certificate[] getCertificateChain(X509Certificate certSel) {
		X509Certificate[] result = null;

		try {
			result = clientCertStore.getCertificateChain(Integer.toString(certSel.hashCode()));
		}
		catch (KeyStoreException kse) {
		}

		return result;
	}

	/**
	 * Any failure while loading becomes an IOException that carries the original message.
	 */
	public static ClientCertificateList restoreList(InputStream input, char[] chars) throws IOException {
		KeyStore ks = new KeyStore();

		try {
			ks.load(input, chars);
		}
		catch (Exception e) {
			throw new IOException ("Cannot restore the list : " + e.getMessage());
		}

		return new ClientCertificateList(ks);
	}

	public void save(OutputStream output, char[] chars) throws IOException {
		try {
			clientCertStore.store(output, chars);
		}
		catch (Exception e) {
			throw new IOException("Cannot store the list : " + e.getMessage());
		}
	}

	public Object clone() {
		Object result;

		try {
			ClientCertificateList list = (ClientCertificateList)super.clone();
			// The copy gets the result of clientCertStore.clone() instead of sharing the same
			// field reference.
			list.clientCertStore = (KeyStore) clientCertStore.clone();
			result = list;
		}
		catch (CloneNotSupportedException cnse) {
			throw new InternalError();
		}

		return result;
	}

	/**
	 * Adds entries without clearing the table first, so chains installed earlier remain unless
	 * uninstall runs before. An alias whose key or chain cannot be read is skipped and the loop
	 * goes on.
	 */
	void install() {
		Enumeration aliases = null;

		try {
			aliases = clientCertStore.aliases();
		}
		catch (KeyStoreException kse) {
		}

		if (aliases == null)
			return;

		while (aliases.hasMoreElements()) {
			try {
				String name = (String)aliases.nextElement();
				// Keys are read with the same pwd they were stored under in addCertificate.
				PrivateKey pvt = (PrivateKey)clientCertStore.getKey(name, pwd);
				CertificateRequest.addEntry(pvt, clientCertStore.getCertificateChain(name));
			}
			catch (KeyStoreException kse) {
			}
			catch (NoSuchAlgorithmException nsae) {
			}
			catch (UnrecoverableKeyException uke) {
			}
		}
	}

	void uninstall() {
		CertificateRequest.removeEntries();
	}
}
