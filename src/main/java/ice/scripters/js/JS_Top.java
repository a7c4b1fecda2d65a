/*
 * Scriptable object that serves as the shared global scope, with class name JS_Top.
 */
package ice.scripters.js;

import org.mozilla.javascript.ScriptableObject;

public class JS_Top extends ScriptableObject {


  public String getClassName() {
    return "JS_Top";
  }

}
