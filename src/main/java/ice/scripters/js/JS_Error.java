/*
 * Error reporter for the script context that ignores every error and warning and returns no
 * exception object from runtimeError.
 */
package ice.scripters.js;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public final class JS_Error implements ErrorReporter {

  public EvaluatorException runtimeError(String s, String s1, int i, String lineText, int i1) {
    return null;
  }


  public void error(String message, String sourceURI, int line, String lineText, int lineOffset) {
  }


  public void warning(String message, String sourceURI, int line, String lineText, int lineOffset) {
  }
}
