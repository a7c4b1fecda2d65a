package ice.net;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps authentications by realm and by location.
 */
public class AuthenticationManager {

    /*
     * Location to realm map.
     */
    private Hashtable locToRealmMap = new Hashtable();
    /*
     * Realm to authentication map.
     */
    private Hashtable authByRealm = new Hashtable();

    private Vector authListeners = new Vector();

    private static boolean digestEnabled = false;

    static {
	try {
	    MyDigest tmpDigest = null;
	    Class theClass = Class.forName("ice.net.MyMessageDigest");
	    Object DigestTmp = theClass.newInstance();
	    tmpDigest = (MyDigest)DigestTmp;
	    tmpDigest = tmpDigest.getInstance("MD5");
	    digestEnabled = true;
	} catch (Throwable t) {
	}
    }

    /**
     * Removes all authentications from this manager
     */
    public void removeAllAuthentications() {
	locToRealmMap.clear();
	authByRealm.clear();
    }

    /**
     * Get an enumeration of all authentications registered at the manager.
     */
    public java.util.Enumeration elements() {
	return authByRealm.elements();
    }
    
    /**
     * Get an array of all authentications registered at the manager.
     * @return an array of Authentication objects
     */
    public Authentication[] getAllAuthentications() {
	Authentication[] authEnum = new Authentication[authByRealm.size()];
	int ind = 0;
	Enumeration authElements = authByRealm.elements();
	while (authElements.hasMoreElements()) {
	    authEnum[ind] = (Authentication) authElements.nextElement();
	    ind++;
	}
	return authEnum;
    }

    /**
     * Set an authentication.
     */
    public void setAuthentication(Authentication auth) {
	if (auth.getLocation() != null && auth.getRealm() != null) {
	    locToRealmMap.put(auth.getLocation(), auth.getRealm());
	    authByRealm.put(auth.getRealm(), auth);
	}
    }

    /**
     * Removes the given authentication.
     */
    public synchronized void removeAuthentication(Authentication auth) {
	authByRealm.remove(auth.getRealm());
	locToRealmMap.remove(auth.getLocation());
    }

    /**
     * Removes the authentication for the given realm.
     */
    public void removeAuthentication(String realm) {
	authByRealm.remove(realm);
	locToRealmMap.values().removeAll(java.util.Collections.singleton(realm));
    }

    /**
     * Get the authentication for the given realm.
     */
    public Authentication getAuthentication(String realm) {
	return (Authentication)authByRealm.get(realm);
    }

    /**
     * Find authentication in table and return it to be sent with a HTTP request.
     */
    public synchronized Authentication applyAuthentication(URL file, URLConnection con) {
	Authentication auth = null;
	String realm = (String)locToRealmMap.get(stripLoc(file));
	if (realm != null) {
	    auth = (Authentication)authByRealm.get(realm);
	}
	if (auth != null) {
	    return auth;
	} else {
	    return null;
	}
    }

    public synchronized Authentication extractAuthentication(URL file, URLConnection con) {
	String realm = "";
	Authentication auth = null;
	boolean isProxyAuth = false;
	int authType = 0;
	if (locToRealmMap.containsKey(stripLoc(file))) {
	    /*
	     * Return the known authentication.
	     */
	    realm = (String)locToRealmMap.get(stripLoc(file));
	    auth = (Authentication)authByRealm.get(realm);
	} else {
	    /*
	     * Retrieve authentication params from the authenticate header.
	     */
	    String header = con.getHeaderField("WWW-Authenticate");
	    if (header == null) {
		header = con.getHeaderField("proxy-authenticate");
		if (header != null) {
		    isProxyAuth = true;
		}
	    }
	    if (header == null) {
		return null;
	    }

	    String nonce = null;
	    if (header.toLowerCase().indexOf("basic") == -1) {
		authType = 1;
		/*
		 * Digest authentication.
		 */
		int pos1 = header.indexOf("nonce");
		if (pos1 > 0) {
		    int firstPos = header.indexOf("\"", pos1);
		    int secondPos = header.indexOf("\"", firstPos + 1);
		    try {
			nonce = new String(header.substring(firstPos + 1, secondPos));
		    } catch (Throwable t) {
		    }
		}
	    }

	    /*
	     * Realm.
	     */
	    int pos3 = header.indexOf("realm", 0); // on form realm="internt"
	    if (pos3 != -1) {
		pos3 += 5;
	    }
	    pos3 = header.indexOf("\"", pos3);
	    realm = header.substring(pos3 + 1, header.indexOf("\"", pos3 + 1));

	    auth = (Authentication)authByRealm.get(realm);
	    if (auth != null) {
		return auth; // someone else has already put one in the table -> return it immediately
	    }
	    auth = new Authentication(file);
	    auth.setIsProxyAuth(isProxyAuth);
	    auth.setDigestEnabled(digestEnabled);
	    auth.setRealm(realm);
	    auth.setType(authType);
	    if (authType != 1 || digestEnabled) {
		AuthenticationEvent authEvent = new AuthenticationEvent(1, auth, this);
		int size = authListeners.size();
		for (int i = 0; i < size; i++) {
		    ((AuthenticationListener)authListeners.elementAt(i)).onAuthenticationEvent(authEvent);
		}
	    }

	    if (authType == 1 && !digestEnabled) {
		auth.setGiveUp(true);
	    }

	    if (authType == 1) {
		auth.setNonce(nonce);
		auth.setMethod(((java.net.HttpURLConnection)con).getRequestMethod());
	    }

	    locToRealmMap.put(auth.getLocation(), auth.getRealm());
	    authByRealm.put(auth.getRealm(), auth);
	}

	if (auth != null) {
	    return auth;
	} else {
	    return null;
	}

    }

    /**
     * Put auth with location and realm as keys into the database.
     * No ask for new username/password.
     */
    public void acknowledgeAuthentication(Authentication auth) {
	locToRealmMap.put(auth.getLocation(), auth.getRealm());
	authByRealm.put(auth.getRealm(), auth);
    }

    /**
     * Removes a failed authentication unless it was given up.
     */
    public void removeBadAuthentication(Authentication auth) {
	if (auth == null) {
	    return;
	}

	if (auth.giveUp()) {
	    return;
	} else {
	    
	    if (authByRealm.containsKey(auth.getRealm())) {
		authByRealm.remove(auth.getRealm());
	    }
	    if (locToRealmMap.containsKey(auth.getLocation())) {
		locToRealmMap.remove(auth.getLocation());
	    }
	}
    }

    /**
     * Write the authentications to the given stream.
     */
    public synchronized void writeAuthentications(ObjectOutput o) {
	try {
	    o.writeObject(locToRealmMap);
	    o.writeObject(authByRealm);
	} catch (Exception e) {
	}
    }

    /**
     * Read the authentications from the given stream.
     */
    public synchronized void readAuthentications(ObjectInput o) {
	try {
	    Hashtable locs = (Hashtable) o.readObject();
	    Hashtable auths = (Hashtable) o.readObject();
	    locToRealmMap = locs;
	    authByRealm = auths;
	} catch (Exception e) {
	}
    }

    /**
     * Strips query and fragment from the URL.
     */
    private static String stripLoc(URL url) {
	String k = url.toExternalForm();
	int ind = k.indexOf('?');
	if (ind > 0) {
	    k = k.substring(0, ind);
	}
	ind = k.indexOf('#');
	if (ind > 0) {
	    k = k.substring(0, ind);
	}
	return k;
    }

    public void addAuthenticationListener(AuthenticationListener l) {
	if (l != null) {
	    authListeners.addElement(l);
	}
    }

    public void removeAuthenticationListener(AuthenticationListener l) {
	if (l != null) {
	    authListeners.removeElement(l);
	}
    }

    public void removeAllAuthenticationListeners() {
	authListeners.removeAllElements();
    }
}
