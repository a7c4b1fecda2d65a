/*
 * Keeps a set of X509 certificates in a KeyStore, using each certificate's hashCode in decimal as
 * its alias. Adding and removing go through that alias, and getList walks the aliases and resolves
 * each one to its certificate. save and restoreList write and read the whole store under a fixed
 * empty password.
 */
package ice.ssl;

import ice.cert.X509Certificate;
import ice.crypto.KeyStore;
import ice.crypto.KeyStoreException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class ServerCertificateList implements Cloneable {

    /* The private storage will be a KeyStore. */
    private KeyStore serverCertStore;

    class ServerCertEnum implements Enumeration {
	private KeyStore ks;

	private Enumeration internEnum;

	ServerCertEnum(KeyStore sks) {
	    ks = sks;
	    try {
		internEnum = ks.aliases();
	    } catch (KeyStoreException kse) {
	    }
	}

	public boolean hasMoreElements() {
	    return internEnum.hasMoreElements();
	}

	/**
	 * Returns null when the store cannot supply a certificate for the next alias.
	 */
	public Object nextElement() {
	    Object retCert = null;
	    try {
		retCert = ks.getCertificate((String) internEnum.nextElement());
	    } catch (KeyStoreException kse) {
	    }
	    return retCert;
	}
    }

    // Empty password for the KeyStore store and load.
    private final static char[] pwd = "".toCharArray();

    private ServerCertificateList(KeyStore ks) {
	serverCertStore = ks;
    }

    public ServerCertificateList() {
	serverCertStore = new KeyStore();
	try {
	    serverCertStore.load(null, null);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void addCertificate(X509Certificate crt) {
	// Add a certificate to the list
	try {
	    // Certificates with equal hashCode map to the same alias, and store errors are ignored.
	    serverCertStore.setCertificateEntry(Integer.toString(crt.hashCode()), crt);
	} catch (KeyStoreException e) {
	}
    }

    public void removeCertificate(X509Certificate crt) {
	// Remove a certificate from the list
	try {
	    // Deletes whatever entry holds this alias, which may be a different certificate with the
	    // same hashCode.
	    serverCertStore.deleteEntry(Integer.toString(crt.hashCode()));
	} catch (KeyStoreException e) {
	}
    }

    public Enumeration getList() {
	return new ServerCertEnum(serverCertStore);
    }

    public static ServerCertificateList restoreList(InputStream in) throws IOException {
	KeyStore ks = new KeyStore();
	try {
	    ks.load(in, pwd);
	} catch (Exception e) {
	    throw new IOException("Cannot restore the list : " + e.getMessage());
	}
	return new ServerCertificateList(ks);
    }

    public void save(OutputStream out) throws IOException {
	try {
	  serverCertStore.store(out, pwd);
	} catch (Exception e) {
	    throw new IOException("Cannot store the list : " + e.getMessage());
	}
    }

    public Object clone() {
	try {
	    ServerCertificateList castRet = (ServerCertificateList) super.clone();
	    // super.clone copies only the store reference, so the copy's store is replaced with the
	    // store's own clone.
	    castRet.serverCertStore = (KeyStore) serverCertStore.clone();
	    return castRet;
	} catch (CloneNotSupportedException e) {
	    // Should not occur
	    throw new InternalError();
	}
    }
}
