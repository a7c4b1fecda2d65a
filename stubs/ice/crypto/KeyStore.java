// Stand-in for the ice.crypto KeyStore of the browser's crypto code: certificate and key entries by alias, in memory; its file format is not rebuilt, so a stream can be neither loaded nor stored.
package ice.crypto;

import ice.cert.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;

public class KeyStore implements Cloneable {
    private Hashtable certs = new Hashtable();
    private Hashtable keys = new Hashtable();
    private Hashtable chains = new Hashtable();

    public void load(InputStream in, char[] password) throws IOException {
	if (in != null)
	    throw new IOException("key store files are not read in this build (stand-in)");
	certs.clear();
	keys.clear();
	chains.clear();
    }

    public void store(OutputStream out, char[] password) throws IOException {
	throw new IOException("key store files are not written in this build (stand-in)");
    }

    public Enumeration aliases() throws KeyStoreException {
	return ((Hashtable) certs.clone()).keys();
    }

    public X509Certificate getCertificate(String alias) throws KeyStoreException {
	return (X509Certificate) certs.get(alias);
    }

    public X509Certificate[] getCertificateChain(String alias) throws KeyStoreException {
	return (X509Certificate[]) chains.get(alias);
    }

    public Key getKey(String alias, char[] password)
	    throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
	return (Key) keys.get(alias);
    }

    public void setCertificateEntry(String alias, X509Certificate cert) throws KeyStoreException {
	deleteEntry(alias);
	certs.put(alias, cert);
    }

    public void setKeyEntry(String alias, Key key, char[] password, X509Certificate[] chain)
	    throws KeyStoreException {
	deleteEntry(alias);
	certs.put(alias, chain[0]);
	keys.put(alias, key);
	chains.put(alias, chain.clone());
    }

    public void deleteEntry(String alias) throws KeyStoreException {
	certs.remove(alias);
	keys.remove(alias);
	chains.remove(alias);
    }

    public Object clone() {
	try {
	    KeyStore copy = (KeyStore) super.clone();
	    copy.certs = (Hashtable) certs.clone();
	    copy.keys = (Hashtable) keys.clone();
	    copy.chains = (Hashtable) chains.clone();
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }
}
