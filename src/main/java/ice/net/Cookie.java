/*
 * Represents one cookie parsed from a header value, with defaults taken from the URL that set it.
 * parseFromString splits the text on semicolons, applies known attributes and treats the first
 * other pair as the cookie's name and value, rejecting the result if that pair is missing or the
 * domain attribute does not cover the request host.
 */
package ice.net;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * class for cookie objects
 * 
 */
public class Cookie implements Serializable {
  
  String name;
  String value;
  String domain;
  String path;
  boolean secure = false;
  Date expires; //don't expire
  
  
  Cookie() {
  }
  
  Cookie(URL base) {
    value = null;
    name = null;
    secure = false;
    expires = null;

    domain = base.getHost();

    // The default path is the directory part of the file: /a/b/page.html gives /a/b/.
    path = base.getPath();
    if (!path.endsWith("/") ) {
      int lastSlash = path.lastIndexOf('/');

      if (lastSlash >= 0) {
        String tmp = path.substring(0, lastSlash+1);
        path = tmp;
      }
    }
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Cookie: ");
    sb.append(name);
    sb.append("=");
    sb.append(value);
    sb.append("; domain=");
    sb.append(domain);
    sb.append("; path=");
    sb.append(path);

    return sb.toString();
  }


  /**
   * Create a Cookie from a string
   */
  protected static Cookie parseFromString(URL base, String in) {
  
    Cookie c = new Cookie(base);
    boolean foreignDomain = false;

    StringTokenizer tokenizer = new StringTokenizer(in, ";", false);

      while (tokenizer.hasMoreTokens() ) {
        String current = tokenizer.nextToken();
        int index = current.indexOf('=');

        String key;
        String value;
      
        // An item with no = or starting with = becomes a key with an empty value, as for secure.
        if (index > 0) {
          key = current.substring(0, index);
          value = current.substring(index+1);
        } else {
          key = current;
          value = "";
        }

        key = key.trim();
        value = value.trim();

		if ( key.equalsIgnoreCase("domain") ) {
		  if (domainMatches(base.getHost(), value)) {
		    c.domain = value;
		  } else {
		    foreignDomain = true;
		  }
		}
		else if ( key.equalsIgnoreCase("path") ) {
		  c.path = value;
		}
		else if ( key.equalsIgnoreCase("expires") ) {
		  c.expires = Util.parseDate(value);
		}
		else if ( key.equalsIgnoreCase("secure") ) {
		  c.secure = true;
		}
		else if (c.name == null) {
		  // The first unrecognised pair names the cookie; later ones (HttpOnly, Max-Age, ...) are
		  // attributes this class doesn't keep.
		  c.name = key;
		  c.value = value;
		}

      }

      // A domain outside the request host discards the whole cookie, not just the attribute.
      if (c.name == null || c.value == null || foreignDomain) {
        c = null;
      }
      
      return c;

  }  


  /**
   * Check that the request host lies within the given cookie domain
   */
  private static boolean domainMatches(String host, String domain) {
    if (host == null || domain == null) {
      return false;
    }
    String h = host.toLowerCase();
    String d = domain.toLowerCase();
    if (d.startsWith(".")) {
      d = d.substring(1);
    }
    if (d.length() == 0) {
      return false;
    }
    return h.equals(d) || h.endsWith("." + d);
  }
  
}
