/*
 * Stores HTTP cookies in memory: extractAllCookies pulls Set-Cookie headers from a response and
 * hands each parsed cookie to addCookie, and applyAllCookies builds one Cookie request header from
 * the stored cookies that match a URL. Each add or replace is first offered to registered
 * VetoableChangeListeners as a "Cookie" property change, and a veto keeps the cookie out. The
 * store keeps insertion order and, at the count limit, drops the entry at the front. writeCookies
 * and readCookies save and restore the unexpired cookies as one serialized Vector.
 */
package ice.net;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class CookieManager extends VetoableChangeSupport {

	boolean enabled = true;
	private Vector cookies = new Vector();
	/**
	 * Set-Cookie values longer than this many characters are skipped by extractAllCookies.
	 */
	private int maxCookieSize = 1024; // max number of bytes  
	/**
	 * When this many are stored, adding a new cookie first removes the one at index 0.
	 */
	private int maxNumberOfCookies = 64; // max number of cookies to store  
	/**
	 * Kept equal to cookies.size() by addCookie and removeAllCookies.
	 */
	private int currentNumberOfCookies = 0;

	public CookieManager () {
		// Listeners receive this string as the event source, not this manager.
		super ("Dummy");
	}

	public void setMaxCookieSize (int value) {
		maxCookieSize = value;
	}
	public int getMaxCookieSize () {
		return maxCookieSize;
	}

	public void setMaxNumberOfCookies (int value) {
		maxNumberOfCookies = value;
	}
	public int getMaxNumberOfCookies () {
		return maxNumberOfCookies;
	}

	public void setEnabled (boolean value) {
		enabled = value;
	}
	public boolean isEnabled () {
		return enabled;
	}

	public Enumeration elements () {
		return cookies.elements ();
	}

	/**
	 * Returns the cookies in store order, or null rather than an empty array when none are stored.
	 */
	public Cookie[] getAllCookies ()
	{
		int size = cookies.size ();
		if (size == 0)
			return null;
		Cookie array[] = new Cookie[size];
		for (int i = 0; i < size; i++)
			array[i] = (Cookie) cookies.elementAt (i);

		return array;
	}

	/**
	 * Walks header indexes from 1 until getHeaderFieldKey returns null, matching the header name
	 * ignoring case. Returns true when any header parsed into a cookie, even if addCookie then
	 * vetoed or removed it.
	 */
	protected boolean extractAllCookies (URL url, URLConnection urlc) {
		if (!enabled)
			return false;
		boolean findNew = false;

		String key = "";
		int i = 1;
		while (key != null) {
			key = urlc.getHeaderFieldKey (i);
			String value = urlc.getHeaderField (i);

			if (key != null && value != null && "set-cookie".equalsIgnoreCase (key)) {
				// i must be advanced here because continue skips the increment at the loop end.
				if (value.length () > maxCookieSize) {
					i++;
					continue;
				}

				Cookie cookie = Cookie.parseFromString (url, value);
				if (cookie != null) {
					addCookie (cookie);
					findNew = true;
				}
			}
			i++;
		}
		return findNew;
	}

	public synchronized void removeAllCookies () {
		cookies.removeAllElements ();
		currentNumberOfCookies = 0;
	}

	/**
	 * Cookies are the same when domain, path and name all match. A match is replaced if listeners
	 * accept, or removed if the new cookie has already expired; either way nothing is appended. An
	 * already expired new cookie is ignored. E.g. with the limit 64 and 64 stored, an accepted new
	 * cookie removes index 0, leaving 63, then appends, back to 64.
	 */
	synchronized void addCookie (Cookie cookie) {
		boolean expired = cookie.expires != null && cookie.expires.before (new Date ());

		// first see if we already have one by this name  
		// if we do, replace (or remove, when the new one has expired). if not add 
		int size = cookies.size ();
		for (int i = 0; i < size; i++) {
			Cookie value = (Cookie) cookies.elementAt (i);

			if (cookie.domain.equals (value.domain) && cookie.path.equals (value.path)
			        && cookie.name.equals (value.name)) {
				if (expired) {
					cookies.removeElementAt (i);
					currentNumberOfCookies--;
				} else if (checkAccept (value, cookie)) {
					cookies.setElementAt (cookie, i);
				}
				return;
			}
		}
		// Not in cache. Add if veto passes 
		if (!expired && checkAccept (null, cookie)) {
			if (currentNumberOfCookies >= maxNumberOfCookies) {
				cookies.removeElementAt (0);
				currentNumberOfCookies--;
			}
			currentNumberOfCookies++;
			cookies.addElement (cookie);
		}
	}

	/**
	 * Fires a "Cookie" change from oldc (null for a new cookie) to newc; a PropertyVetoException
	 * from any listener becomes false.
	 */
	private boolean checkAccept (Cookie oldc, Cookie newc) {
		try {
			fireVetoableChange ("Cookie", oldc, newc);
			return true;
		} catch (PropertyVetoException e) {
			return false;
		}
	}

	/**
	 * Only http and https URLs get cookies. A cookie is sent when unexpired, not secure unless the
	 * URL is https, and matching host and path; with no match no header is set. E.g. matching
	 * cookies a=1 and b=2 give the value "a=1; b=2".
	 */
	protected synchronized void applyAllCookies (URL url, URLConnection urlc) {
		if (!enabled)
			return;

		String host = url.getHost ();
		if (host == null)
			return;

		String protocol = url.getProtocol ();
		if (!protocol.equals ("http") && !protocol.equals ("https"))
			return;

		Vector oc = new Vector ();
		int size = cookies.size ();

		for (int i = 0; i < size; i++) {
			Cookie cookie = (Cookie) cookies.elementAt (i);
			if (cookie.expires != null && cookie.expires.before (new Date ()))
				continue;
			// a secure cookie goes out over https alone
			if (cookie.secure && !protocol.equals ("https"))
				continue;

			if (domainMatches (host, cookie.domain) && pathMatches (url.getPath (), cookie.path)) {
				oc.addElement (cookie);
			}
		}

		if (oc.size () < 1)
			return;

		String cookieHeader = "";
		size = oc.size ();
		for (int i = 0; i < size; i++) {
			Cookie cookie = (Cookie) oc.elementAt (i);
			if (i != 0)
				cookieHeader += "; ";
			cookieHeader += cookie.name + "=" + cookie.value;
		}

		// setRequestProperty on a connected URLConnection throws IllegalStateException, so a
		// connected connection is disconnected first.
		if (((HttpURLConnection) urlc).isConnected ())
			((HttpURLConnection) urlc).disconnect ();

		urlc.setRequestProperty ("Cookie", cookieHeader);
	}

	private static boolean domainMatches (String host, String domain) {
		if (domain == null || domain.length () == 0)
			return false;
		host = host.toLowerCase ();
		domain = domain.toLowerCase ();
		if (host.equals (domain))
			return true;
		if (domain.startsWith ("."))
			return host.endsWith (domain) || host.equals (domain.substring (1));
		return host.endsWith (domain) && host.charAt (host.length () - domain.length () - 1) == '.';
	}

	/**
	 * A null or empty cookie path matches every path, and an empty request path counts as "/". A
	 * prefix matches only at a segment boundary: "/a" matches "/a/b" but not "/ab", and "/a/"
	 * matches "/a/b".
	 */
	private static boolean pathMatches (String requestPath, String cookiePath) {
		if (cookiePath == null || cookiePath.length () == 0)
			return true;
		if (requestPath == null || requestPath.length () == 0)
			requestPath = "/";
		if (requestPath.equals (cookiePath))
			return true;
		if (requestPath.startsWith (cookiePath))
			return cookiePath.endsWith ("/") || requestPath.charAt (cookiePath.length ()) == '/';
		return false;
	}

	/**
	 * Writes one Vector holding cookies with no expiry or an expiry still ahead; nothing is
	 * written while disabled, and exceptions are swallowed.
	 */
	public synchronized void writeCookies (ObjectOutput out) {
		if (!enabled)
			return;

		try {
			Vector toSave = new Vector ();
			for (int i = 0; i < cookies.size (); i++) {
				Cookie cookie = (Cookie) cookies.elementAt (i);
				if (cookie.expires == null)
					toSave.addElement (cookie);
				if (cookie.expires != null && cookie.expires.after (new Date ()))
					toSave.addElement (cookie);

			}
			out.writeObject (toSave);
		} catch (Exception e) { }
	}

	/**
	 * Adds each read cookie through addCookie, so it replaces a stored one with the same key, is
	 * dropped if expired and can be vetoed. Exceptions are swallowed, keeping cookies added before
	 * the failure.
	 */
	public synchronized void readCookies (ObjectInput in) {
		if (!enabled)
			return;

		try {
			Vector cookies = (Vector) in.readObject ();
			for (int i = 0; i < cookies.size (); i++)
				addCookie ((Cookie) cookies.elementAt (i));
		} catch (Exception e) { }
	}

	public void addVetoableChangeListener (VetoableChangeListener vcl) {
		super.addVetoableChangeListener (vcl);
	}

}
