/*
 * Runs a due timer's script on behalf of the shared timer service. A timer holds either a compiled
 * script function, which is called directly with its scope as both scope and this, or source text,
 * which is handed to the window's scripter. Either way, the window's pilot is then told the page
 * was changed by a script.
 */
package ice.scripters.js;

import ice.scripters.TimerObj;
import ice.scripters.TimerService;
import ice.scripters.WindowObj;
import ice.storm.Pilot;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JS_TimerService extends TimerService {

  protected void fire(TimerObj aTimerObj) {

    // Entered before any script work and exited in the finally block, so each fire leaves the
    // thread's context stack as it found it.
    Context cx = Context.enter();

    try {
      Object fun = aTimerObj.theFunction;
      if (fun instanceof Function) {
        Function f = (Function)fun;
        Object scope  = aTimerObj.theScope;
        // A window scope is replaced by its script wrapper, because a function can only be called
        // with a Scriptable scope.
        if (scope instanceof WindowObj) {
          scope = (Scriptable)((WindowObj)scope).getWrappedObject();
        }

        if (scope instanceof Scriptable) {
          f.call(cx, (Scriptable)scope, (Scriptable)scope,
                 aTimerObj.theArgs);
        }
      }

      else {
        // Source-text timer: its string form is evaluated.
        String msg = aTimerObj.theFunction.toString();
        // Only arguments from index 2 on are passed to the script, so with two or fewer the text
        // runs unchanged.
        if (aTimerObj.theArgs.length <= 2) {
          Object os = aTimerObj.theScope;
          if (os instanceof WindowObj) {
            WindowObj wo = (WindowObj)os;
            wo.theScripter.eval(os, msg, "<timer>", 0, wo.thePilot);
          }
        }

        else {
          // add args
          int pos = msg.indexOf('(');
          // Rebuilds the call with the extra arguments. For example, text "f()" with arguments [a,
          // b, 1, 2] becomes "f(1,2)". Anything after the first parenthesis is dropped, and text
          // with no parenthesis, or one at position 0, stays as it is.
          if (pos > 0) {
            StringBuffer sb = new StringBuffer(msg.substring(0, pos+1));
            for(int i=2;i<aTimerObj.theArgs.length;i++) {
              sb.append(aTimerObj.theArgs[i].toString());
              if (i < aTimerObj.theArgs.length - 1) {
                sb.append(',');
              }
            }
            sb.append(')');
            msg = sb.toString();
          }

          Object os = aTimerObj.theScope;
          if (os instanceof WindowObj) {
            WindowObj wo = (WindowObj)os;
            wo.theScripter.eval(os, msg, "<timer>", 0, wo.thePilot);
          }
        }
      }
      // Lets the page redraw changes the timer script made.
      if (aTimerObj.theScope instanceof WindowObj) {
        Pilot pilot = (Pilot)((WindowObj)aTimerObj.theScope).getPilot();
        pilot.modifiedByScript();
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
      // The pilot is also notified after a failed run, since the script may have changed the page
      // before it failed.
      if (aTimerObj.theScope instanceof WindowObj) {
        Pilot pilot = (Pilot)((WindowObj)aTimerObj.theScope).getPilot();
        if (pilot != null) {
          try {
            pilot.modifiedByScript();
          }
          catch(Exception ex2) {
          }
        }
      }
    }
    finally {
      Context.exit();
    }
  }
}
