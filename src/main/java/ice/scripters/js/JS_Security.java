/*
 * Security support for the script context that defines no classes, gives no security domain and
 * reports every Java class as visible.
 */
package ice.scripters.js;

import org.mozilla.javascript.SecuritySupport;

public class JS_Security implements SecuritySupport {

  /**
   * Passed as the security-domain argument to each evaluateString call in TheScripter.
   */
  static String secureObj = "Javascript sucks!!!!!!";

  public Class defineClass(String name, byte[] data, Object securityDomain) {
    return null;
  }


  public Class[] getClassContext() {
    return new Class[10];
  }


  public Object getSecurityDomain(Class cl) {
    return null;
  }


  public boolean visibleToScripts(String fullClassName) {
    return true;
  }

}
