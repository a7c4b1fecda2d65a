/*
 * Holds one window's location for scripts: a URL plus pathname and search strings kept beside it.
 * setToURL fills them either from a URL or by resolving a string against the location of the
 * window running the current script. Assigning href or pathname, or calling replace, resolves the
 * value and then asks the window to navigate to this object. The getters derive the other parts
 * from the URL and return UNDEFINED while none is set.
 */
package ice.scripters;

import ice.scripters.js.TheScripter;
import ice.storm.DynamicObject;

import java.net.URL;

import org.mozilla.javascript.NativeJavaObject;

public final class LocationObj implements DynamicObject, WrapOnlyOnceObject {

	//properties hash, protocol, host, hostname,
	//  pathname, href, port, search

	private WindowObj theWindow;
	/**
	 * Package-visible because resolution of a relative string reads another window's location URL
	 * directly.
	 */
	URL theURL;
	/**
	 * Pathname and search start empty, so their getters give "" rather than UNDEFINED before any
	 * URL is set.
	 */
	private String search = "";
	private String pathname = "";
        private Object _wrapValue;
        private Object theScope;

	LocationObj(WindowObj win) {
		theWindow = win;
	}

	void setToURL(URL url, Object scope) {
		theURL = url;
		pathname = url.getPath();
		// The stored search keeps its leading "?", e.g. query "a=1" becomes "?a=1".
		search = (url.getQuery() == null) ? "" : "?" + url.getQuery();
	}

	void setToURL(String values, Object scope) {
		//we are given a url. We try to parse it, and initialize our
		//  properties with it
		if (values == null)
			return;
		try {
			// The base defaults to this location's own URL but switches to the calling script's
			// window when that is a wrapped WindowObj.
			URL context = theURL;
			Object contextWindow = TheScripter.getContextWindow();
			if (contextWindow != null && contextWindow instanceof NativeJavaObject) {
				Object obj = ((NativeJavaObject) contextWindow).unwrap();
				if (obj instanceof WindowObj)
					context = ((WindowObj) obj).theLocation.theURL;
			}
			theURL = new URL(context, values);
			pathname = theURL.getFile();
			int idx = pathname.indexOf('?');
			if (idx < 0) {
				search = "";
				return;
			}
			search = pathname.substring(idx);
			pathname = pathname.substring(0, idx);
		} catch (Exception ex) {
			// A string that cannot be resolved, e.g. a relative one with no base, leaves all three
			// fields as they were.
			return;
		}
	}

	//DynamicObject

	public Object getDynamicValue(String propname, Object scope) {
		//veto
		return null;
	}

	public Object getHref() {
		if (theURL != null)
			return theURL.toString();
		else
			return Constants.UNDEFINED;
	}

	public Object getHash() {
		if (theURL != null) {
			String ref = theURL.getRef();
			if (ref == null)
				return "";
			else
				return ref;
		} else
			return Constants.UNDEFINED;
	}

	public Object getPort() {
		if (theURL != null) {
			// getPort is -1 when the URL names no port, which yields "".
			int port = theURL.getPort();
			if (port > 0)
				return String.valueOf(port);
			else
				return "";
		} else
			return Constants.UNDEFINED;
	}

	public Object getHostname() {
		if (theURL != null)
			return theURL.getHost();
		else
			return Constants.UNDEFINED;
	}

	public Object getHost() {
		if (theURL != null) {
			// The port is appended only when explicit, e.g. "h:8080".
			int port = theURL.getPort();
			if (port > 0)
				return getHostname() + ":" + port;
			else
				return getHostname();
		} else
			return Constants.UNDEFINED;
	}

	public Object getPathname() {
		return pathname;
	}

	public Object getProtocol() {
		// The protocol carries a trailing colon, e.g. "http:".
		if (theURL != null)
			return theURL.getProtocol() + ":";
		return Constants.UNDEFINED;
	}

	public Object getSearch() {
		return search;
	}

	public boolean setDynamicValue(String propname, Object scope, Object value) {
		// Only href and pathname take effect, and both treat the value as a URL to resolve; the
		// result is false in every case.
		if (propname.equals("href"))
			setHiddenHref(value, scope);
		else if (propname.equals("pathname"))
			setHiddenPathname(value, scope);
		return false;
	}

	private void setHiddenHref(Object value, Object scope) {
		if (value instanceof String) {
			setToURL((String) value, scope);
			theWindow.setLocation(this);
		}
	}

	private void setHiddenPathname(Object value, Object scope) {
		if (value instanceof String) {
			setToURL((String) value, scope);
			theWindow.setLocation(this);
		}
	}

	public void setHost(Object value) {
		return;
	}

	public void replace(String s) {
		// replace takes the same path as assigning href, with no scope.
		setHiddenHref(s, null);
	}

	public void reload() {
	//would re-post. Do nothing
	}

	public String toString() {
		if (theURL != null)
			return theURL.toString();
		else
			return "[Something FU with Location Obj]";
	}

	public boolean hasDynamicValue(String name, Object obj) {
		return false;
	}

	//WrapOnlyOnceObject interface
        
        public boolean isWrapped() {
          // Wrapped once a wrapper object has been stored; null means not yet.
          if(_wrapValue == null) return false;
          return true;
        }

        public Object getWrappedObject() {
          return _wrapValue;
        }

        public void setWrappedObject(Object obj) {
          _wrapValue = obj;
        }

        public Object getWrapScope() {
          return theScope;
        }

        public void setWrapScope(Object scope) {
          theScope = scope;
        }
}
