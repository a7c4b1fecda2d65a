package ice.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;

/**
 * Class to handle authentication to given file.
 */
public class Authentication implements Serializable {
    /*
     * Authentication types.
     */
    private int type;
    private final static int BASIC = 0;
    private transient boolean digestEnabled = true;

    /**
     * Optional string describing the realm of this authentication.
     */
    private String realm;

    /**
     * URL this authentication applies to.
     */
    private URL location;

    /**
     * Server supplied nonce.
     */
    private String nonce;

    /**
     * Shows if the user has confirmed these parameters by trying to authenticate.
     */
    private boolean isConfirmed;

    /**
     * Credentials.
     */
    private String userName;
    private String password;

    /**
     * Set when no further attempts should be made for this authentication.
     */
    private boolean giveUpNow = false;

    /**
     * Request method.
     */
    private String method;

    /**
     * True for proxy authentication.
     */
    private boolean isProxyAuth = false;

    /**
     * Constructor
     *
     * @param location	Location authenticated.
     */
    public Authentication(URL location) {
	this.location = location;
    }

    /**
     * Enable/disable digest.
     */
    protected void setDigestEnabled(boolean b) {
	digestEnabled = b;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	in.defaultReadObject();
	digestEnabled = true;
    }

    public boolean isConfirmed() {
	return isConfirmed;
    }

    public void setConfirmed(boolean b) {
	isConfirmed = b;
    }

    public void setIsProxyAuth(boolean b) {
	isProxyAuth = b;
    }

    public boolean isProxyAuth() {
	return isProxyAuth;
    }

    /**
     * Builds the credentials string for this authentication.
     */
    public String getAuthString() {
	if (type == BASIC) {
	    /*
	     * Basic authentication.
	     */
	    return new StringBuffer("Basic ").append(Htuu.encode(new StringBuffer(String.valueOf(userName)).append(":").append(password).toString())).toString();
	} else if (digestEnabled) {
	    /*
	     * Digest authentication.
	     */
	    String a1 = new String(new StringBuffer(String.valueOf(userName)).append(":").append(realm).append(":").append(password).toString());
	    String a2 = new String(new StringBuffer(String.valueOf(method)).append(":").append(location.getFile()).toString());
	    MyDigest DigestA1 = null, DigestA2 = null, DigestResponse = null;
	    try {
		Class theClass = Class.forName("ice.net.MyMessageDigest");
		Object DigestA1Tmp = theClass.newInstance();
		Object DigestA2Tmp = theClass.newInstance();
		Object DigestResponseTmp = theClass.newInstance();
		DigestA1 = (MyDigest)DigestA1Tmp;
		DigestA2 = (MyDigest)DigestA2Tmp;
		DigestResponse = (MyDigest)DigestResponseTmp;
		DigestA1 = DigestA1.getInstance("MD5");
		DigestA2 = DigestA2.getInstance("MD5");
		DigestResponse = DigestResponse.getInstance("MD5");
	    } catch (Throwable t) {
	    }
	    DigestA1.update(a1.getBytes());
	    DigestA2.update(a2.getBytes());
	    DigestA1.digest();
	    DigestA2.digest();
	    String ha1 = getDigestAsHex(DigestA1.toString());
	    String ha2 = getDigestAsHex(DigestA2.toString());
	    DigestResponse.update((new String(new StringBuffer(String.valueOf(ha1)).append(":").append(nonce).append(":").append(ha2).toString())).getBytes());
	    DigestResponse.digest();
	    String response = getDigestAsHex(DigestResponse.toString());
	    return (new String(new StringBuffer("Digest realm=\"").append(realm).append("\",username=\"").append(userName).append("\",uri=\"").append(location.getFile()).append("\",nonce=\"").append(nonce).append("\",response=\"").append(response).append("\"").toString()));
	} else {
	    return "Digest disabled";
	}
    }

    /**
     * Extracts the hex digest between '<' and '>' of the digest's string form.
     */
    private String getDigestAsHex(String digest) {
	return digest.substring(digest.indexOf("<") + 1, digest.indexOf(">"));
    }

    /*
     * Utility methods.
     */
    /**
     * Returns the authentication type as a string (Basic|Digest).
     */
    public String getType() {
	if (type == BASIC) {
	    return "Basic";
	} else {
	    return "Digest";
	}
    }

    /**
     * Returns the location authenticated as a URL in external form.
     */
    public String getLocation() {
	return location.toString();
    }

    /**
     * Returns the realm of the authentication.
     */
    public String getRealm() {
	return realm;
    }

    public String getUserName() {
	return userName;
    }

    public String getPassword() {
	return password;
    }

    protected String getNonce() {
	if (nonce == null) {
	    return "";
	} else {
	    return nonce;
	}
    }

    protected String getMethod() {
	return method;
    }

    /**
     * @return giveUpNow If true no further attempts should be made for this authentication.
     */
    public boolean giveUp() {
	return giveUpNow;
    }

    /**
     * @param giveUp The value of the giveUpNow flag.
     */
    public void setGiveUp(boolean giveUp) {
	giveUpNow = giveUp;
    }

    /*
     * Set methods.
     */
    /**
     * Set the realm of handled authentication.
     */
    public void setRealm(String realm) {
	this.realm = realm;
    }

    /**
     * @param method The method to set.
     */
    public void setMethod(String method) {
	this.method = method;
    }

    /**
     * Set the type of the handled authentication.
     */
    protected void setType(int type) {
	if (type > 1) {
	    type = 0;
	}
	if (type < 0) {
	    type = 0;
	}

	this.type = type;
    }

    /**
     * @param string The nonce code to set.
     */
    protected void setNonce(String string) {
	nonce = string;
    }

    /**
     * Set the user name to handle.
     */
    public void setUserName(String userName) {
	this.userName = userName;
    }

    /**
     * Set the password to handle.
     */
    public void setPassword(String password) {
	this.password = password;
    }

    public String toString() {
	return new String(new StringBuffer("Authentication ").append(realm).append(" ").append(location).append(" ").append(userName).toString());
    }
}
