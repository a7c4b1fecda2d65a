/*
 * Connects the browser engine to the script runtime. init builds one global scope holding the
 * standard objects, navigator, screen, storm, a debug function and Image and Option constructors.
 * Each viewport gets a WindowObj wrapped in a NativeJavaObject, stored by viewport id. A child
 * window's wrapper has its parent's wrapper as parent scope, and every wrapper has the global
 * scope as prototype. eval and evalAsFunction choose a scope, rewrite window.eval, run under a
 * fresh context recorded in a static map, and then notify every window. init must run first,
 * because the window wrappers use the global scope it sets.
 */
package ice.scripters.js;

import ice.pilots.html4.DNode;
import ice.scripters.FramesList;
import ice.scripters.NavigatorObj;
import ice.scripters.ScreenObj;
import ice.scripters.TimerService;
import ice.scripters.WindowObj;
import ice.storm.Pilot;
import ice.storm.ScriptDriver;
import ice.storm.Scripter;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.util.Enumeration;
import java.util.Hashtable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Node;

public class TheScripter implements Scripter {

  /**
   * Engine object exposed to scripts as "storm" and handed to each new WindowObj.
   */
  StormBase theStormObj;
  /**
   * Maps a viewport id to the NativeJavaObject wrapping that viewport's WindowObj. Other methods
   * cast the values to that type and unwrap them.
   */
  private Hashtable windowsById = new Hashtable();
  /**
   * Global scope built by init. It is the fallback scope for evaluation and the prototype of each
   * window wrapper.
   */
  private ScriptableObject top;

  /**
   * keys are Pilots, Values are corresponding ScriptDrivers
   */
  private Hashtable drivers = new Hashtable();

  /** occurrences of evilString in scripts are overwritten with niceString */
  private static String evilString = "window.eval";
  /**
   * Both strings are 11 characters long, which cleanScript relies on because it overwrites the
   * script character by character.
   */
  private static String niceString = "/*FCK*/eval";
  /**
   * Timer service created on first use by getTimerService. Being non-null is what timerHasStarted
   * reports.
   */
  private static TimerService selfReference = null;
  /**
   * Maps each entered Context to the scope it evaluates in. getNewContext adds an entry only for a
   * non-null scope, and wipeTheContext removes it.
   */
  private static Hashtable contexts = new Hashtable();

  public void init(StormBase SSsO) {
    try {
      theStormObj = SSsO;

      // Given no scope, so this context is never recorded in contexts.
      Context cx = getNewContext(null);

      ScriptableObject initScope =  new JS_Top();

      cx.setErrorReporter(new JS_Error());
      cx.initStandardObjects(initScope);

      try {
        NavigatorObj no = new NavigatorObj();

        // The navigator object is wrapped with the LocationObj class as the type to reflect on.
        // The class is loaded once and cached in the static field.
        NativeJavaObject wrappedObj = new NativeJavaObject(initScope, no, locationObjClass!=null ? locationObjClass : (locationObjClass= loadClass("ice.scripters.LocationObj")));

        no.setWrapScope(initScope);

        no.setWrappedObject(wrappedObj);

        // Read-only, so scripts cannot reassign these globals.
        initScope.defineProperty("navigator", no, ScriptableObject.READONLY);

        initScope.defineProperty("screen", new ScreenObj(), ScriptableObject.READONLY);

        initScope.defineProperty("storm", theStormObj, ScriptableObject.READONLY);

        String s [] = { "debug" };

        // Exposes the static debug method as a global function. DONTENUM keeps it out of property
        // enumeration.
        initScope.defineFunctionProperties(s, theScripterClass != null ?  theScripterClass : ( theScripterClass=loadClass("ice.scripters.js.TheScripter")), ScriptableObject.DONTENUM);

        // Script constructors for Image and Option, defined in the global scope so pages can
        // create them.
        cx.evaluateString(initScope, "function Image() {this.src=\"\"; this.width=0; this.height=0; this.complete=true;}", null, 0, JS_Security.secureObj);
        cx.evaluateString(initScope, "function Option(arg) {this.text=arg; this.value=arg; this.defaultSelected=false; this.selected=false;}", null, 0, JS_Security.secureObj);
      }
      catch (Exception e) {}

      // Assigned even when setting up the globals above failed, in which case the scope keeps only
      // what was defined before the failure.
      top = initScope;
      wipeTheContext(cx);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }


  public void dispose() {
    windowsById.clear();
    drivers.clear();
  }


  /**
   * Get the WindowObj associated with the given viewportId, or null
   */
  public Object getWindow(String vid) {
    Object o = windowsById.get(vid);
    if (o == null) {
      return null;
    }
    else {
      // Callers get the WindowObj itself, not its script wrapper.
      return ((NativeJavaObject)o).unwrap();
    }
  }


  /**
   *Get the Javascript wrapped object associated with the given viewportId
   */
  public Scriptable getJSWindow(String vid) {
    return (Scriptable) windowsById.get(vid);
  }


  public void clearViewport(Viewport vp) {
    WindowObj window = (WindowObj)getWindow(vp.getId());
    if (window != null) {
      // Checked first, so that clearing a viewport never creates the timer service.
      if (timerHasStarted()) {
        getTimerService().removeTimersForScope(window);
      }

      NativeJavaObject windowWrapper = (NativeJavaObject)window.getWrappedObject();
      if (windowWrapper != null) {
        // Drops properties that scripts set on the window, while the window stays registered.
        windowWrapper.clearLocalProperties();
      }
    }
  }


  public void removeViewport(Viewport vp) {
    try {
      Object o = windowsById.get(vp.getId());
      if ( o == null) {
        return;
      }

      WindowObj window = (WindowObj)((NativeJavaObject)o).unwrap();
      WindowObj parent = (WindowObj)window.getParent();
      // Detaches the window from its parent's frame list before it and all its frames are
      // unregistered.
      parent.removeFrame(window);
      removeWindowObj_r(window);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Depth-first teardown: cancels timers, clears script properties, unlinks wrapper and window,
   * and removes the id, then repeats for each frame.
   */
  private void removeWindowObj_r(WindowObj window) {
    if (timerHasStarted()) {
      getTimerService().removeTimersForScope(window);
    }

    NativeJavaObject windowWrapper = (NativeJavaObject)window.getWrappedObject();
    if (windowWrapper != null) {
      windowWrapper.clearLocalProperties();
    }

    window.setWrappedObject(null);
    window.setWrapScope(null);

    windowsById.remove(window.getId());

    FramesList fl = (FramesList)window.getFrames();
    for(int i=0;i<fl.getLength();i++) {
      removeWindowObj_r((WindowObj)fl.item(i));
    }
  }


  public void addViewport(Viewport vp) {
    vp.getChildren();
    Object o = windowsById.get(vp.getId());
    // A viewport already registered is left as it is, so repeated calls add nothing.
    if (o != null) {
      return;
    }

    try {
      Context cx = getNewContext(null);

      Viewport vp_parent = vp.getParent();
      WindowObj wo_child = null;
      if (vp_parent == null) {
        //Add top
        wo_child = new WindowObj(theStormObj, vp, this);

        // A top-level window's wrapper has the global scope as both parent scope and prototype.
        NativeJavaObject topw = new NativeJavaObject(top, wo_child, windowObjClass!=null ? windowObjClass : (windowObjClass=loadClass("ice.scripters.WindowObj")));
        topw.setPrototype(top);

        windowsById.put(vp.getId(), topw);

        wo_child.setWrapScope(null);

        wo_child.setWrappedObject(topw);
      }
      else {
        // A child is registered only if its parent viewport already has a window.
        o = windowsById.get(vp_parent.getId());
        if (o != null) {
          wo_child = new WindowObj(theStormObj, vp, this);
          NativeJavaObject rawWrapper = (NativeJavaObject)o;
          WindowObj wo = (WindowObj) rawWrapper.unwrap();
          wo.addFrame(wo_child);

          // The parent's wrapper is the parent scope, so names the frame doesn't define resolve up
          // the frame chain.
          NativeJavaObject wp = new NativeJavaObject(rawWrapper, wo_child, windowObjClass!=null ? windowObjClass: (windowObjClass=loadClass("ice.scripters.WindowObj")));
          wp.setPrototype(top);

          windowsById.put(vp.getId(), wp);

          wo_child.setWrapScope(null);
          wo_child.setWrappedObject(wp);
        }
      }
      // Nested viewports are registered under this window by recAdd.
      Enumeration children = vp.getChildren();
      if (children != null) {
        while(children.hasMoreElements()) {
          Viewport child = (Viewport)children.nextElement();
          recAdd(child, wo_child);
        }
      }

      wipeTheContext(cx);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Wrap a new WindowObj for the given Viewport and all its kids recursively
   */
  private void recAdd(Viewport curr, WindowObj parent) {

    WindowObj wo_child = new WindowObj(theStormObj, curr, this);

    // The parent must already be registered, because its wrapper becomes the new window's parent
    // scope.
    NativeJavaObject rawObj = (NativeJavaObject)windowsById.get(parent.getId());
    NativeJavaObject wo = new NativeJavaObject(rawObj, wo_child, windowObjClass!=null ? windowObjClass : (windowObjClass=loadClass("ice.scripters.WindowObj")));
    wo.setPrototype(top);

    parent.addFrame(wo_child);
    windowsById.put(curr.getId(), wo);

    wo_child.setWrapScope(null);
    wo_child.setWrappedObject(wo);
    Enumeration children = curr.getChildren();
    if (children != null) {
      while(children.hasMoreElements()) {
        Viewport child = (Viewport)children.nextElement();
        recAdd(child, wo_child);
      }
    }
  }


  /**
   * Replaces each window.eval with the replacement text of the same length. For example, in
   * "x=window.eval(s)" the match at position 2 is overwritten, and the search then resumes 11
   * characters further on in the unmodified script.
   */
  private final String cleanScript(String script) {
    int pos = script.indexOf(evilString);
    if (pos == -1) {
      return script;
    }

    String sres = "";

    StringBuffer sb = new StringBuffer(script);
    while (pos != -1) {
      for(int i=0;i<evilString.length();i++) {
        sb.setCharAt(i+pos, niceString.charAt(i));
      }
      pos = script.indexOf(evilString, pos + evilString.length());
    }
    return new String(sb);
  }


  /**
   * Evaluate *scpName*.
   * The eval happens in the window that matches flowControl.getViewportId().
   * @param context a context typed Object, currently a Node
   * @param scpName the script
   * @param scpLabel e.g. the name of the script file
   * @param line the line number of of scpName
   * @param flowControl control object of event
   * @return Object result of the JS.eval, or the exception thrown
   */
  public Object eval(Object context, String scpName, String scpLabel,
                     int line, Pilot flowControl) {

    Object result = null;
    Context cx = null;

    Scriptable scope = null;

    try {
      // Scope choice: a Scriptable context is used as it is. A Node or any other context falls
      // back to the wrapper for the pilot's viewport, or else the global scope.
      if ( (context == null) || !(context instanceof Node)) {
        if (context != null && context instanceof Scriptable) {
          scope = (Scriptable) context;
        }
        else {
          Object jswobj = windowsById.get(flowControl.getViewportId());
          if (jswobj != null) {
            scope = (Scriptable)jswobj;
          }

          else {
            scope = top;
          }
        }
      }
      else {
        Object jswobj = windowsById.get(flowControl.getViewportId());
        scope = (jswobj != null) ? (Scriptable)jswobj : top;
      }

      // Records the scope so that code called during evaluation can find it through
      // getContextWindow.
      cx = getNewContext(scope);

      scpName = cleanScript(scpName);

      result = cx.evaluateString(scope, scpName, scpLabel, line, JS_Security.secureObj);
    }
    catch (Exception e) {
      // Failures are returned as the result, not thrown.
      result = e;
    }
    finally {
      // Runs on success and failure alike, so the context is always exited and windows refresh.
      wipeTheContext(cx);
      modifiedByScript();
    }
    return result;
  }


  /**
   * Evaluate *jsFun* as a Function.
   * The eval happens in the window that matches flowControl.getViewportId().
   * @param target a context typed Object, currently a Node
   * @param evType the event handler name
   * @param jsFun the script source or a Function
   * @param args the arguments of the call
   * @param jsUrl e.g. the name of the script file
   * @param lineNumber the line number of of jsFun
   * @param flowControl control object of event
   * @return Object result of the JS.eval, or the exception thrown
   */
  public Object evalAsFunction (Object target, String evType, Object jsFun, Object[] args,
                                String jsUrl, int lineNumber, Pilot flowControl) {

    Object result = null;
    Context cx = null;
    Object jswobj;
    Scriptable scope;

    try {
      // For a DOM node, builds the scope chain node, then document, then window, so handler code
      // looks names up on the element first.
      if (target != null && target instanceof org.w3c.dom.Node) {
        jswobj = windowsById.get(flowControl.getViewportId());
        if (jswobj != null) {
          NativeJavaObject jsw = (NativeJavaObject)jswobj;
          WindowObj ww = (WindowObj)jsw.unwrap();

          Object doc = ww.getDocument();
          NativeJavaObject w = new NativeJavaObject(jsw, doc, doc.getClass());

          scope = new NativeJavaObject(w, target, target.getClass());
        }
        else {
          scope = top;
        }
      }
      else {
        if (target !=null && target instanceof Scriptable) {
          scope = (Scriptable)target;
        }
        else {
          jswobj = windowsById.get(flowControl.getViewportId());
          if (jswobj != null) {
            scope = (Scriptable)jswobj;
          }
          else {
            scope = top;
          }
        }
      }

      cx = getNewContext(scope);

      // Source text becomes a named function declaration. For example, evType "onclick" and text
      // "go()" give "function onclick(event) { go() }; ".
      if (jsFun instanceof String) {
        String funDecl = (String)jsFun;
        StringBuffer sb = new StringBuffer("function ");
        sb.append(evType);
        sb.append("(event)");
        sb.append(" { ");
        sb.append(cleanScript(funDecl));
        sb.append(" }; ");

        funDecl = new String(sb);

        try {
          result = cx.evaluateString(scope, funDecl, jsUrl, lineNumber, JS_Security.secureObj);
        }
        catch (Exception e) {
          throw e;
        }

      }

      // For a DNode, the handler is either the given Function or the value stored on the node
      // under the event name. It is called with the chosen scope as both scope and this.
      if ( (target instanceof DNode) && evType != null ) {
        Object f = null;
        if (jsFun instanceof Function) {
          f = jsFun;
        }
        else {
          DNode dnode = (DNode)target;
          f = dnode.getDynamicValue(String.valueOf(evType), null);
        }

        if (f instanceof Function) {
          Function launcher = (Function) f;

          result = launcher.call(cx, scope, scope, args);
        }
      }
    }
    catch (Exception e) {
      result = e;
    }
    finally {
      wipeTheContext(cx);
      modifiedByScript();
    }
    return result;
  }


  /**
   * Method: modifiedByScript
   *
   * This method is responsible for cascading the modified event
   * to all the windows, so that modifications to the Document
   * appear directly without any user input.
   */
  void modifiedByScript() {

    // Notifies every registered window, not only the one that ran the script.
    for (Enumeration e=windowsById.elements(); e.hasMoreElements();) {
      NativeJavaObject rawObj = (NativeJavaObject)e.nextElement();
      WindowObj window = (WindowObj)rawObj.unwrap();
      window.modifiedByScript();
    }
  }


  public void addScriptDriver(Pilot pilot) {
    String vpid = pilot.getViewportId();
    // At most one driver per pilot, and only once the pilot's viewport has a window.
    if (drivers.get(pilot) != null) {
      return;
    }

    Object ro = windowsById.get(vpid);
    if (ro == null) {
      return;
    }

    ScriptDriver driver =
      pilot.createScriptDriver("ECMAScript", this, vpid);
    if (driver != null) {
      // Stored before connecting, so a driver whose connect throws stays registered and can still
      // be removed.
      drivers.put(pilot, driver);

      try {
        driver.connect(ro);
      }
      catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
  }


  public void removeScriptDriver(Pilot pilot) {
    ScriptDriver driver = (ScriptDriver)drivers.get(pilot);
    if (driver == null) {
      return;
    }

    // Unregistered before being disposed.
    drivers.remove(pilot);
    driver.dispose();
  }


  public void suspend() {
  }


  public void resume() {
  }


  // simple JS functions

  public static void debug(Context cx, Scriptable thisObj,
                           Object[] args, Function funObj) {
    // Prints the arguments separated by spaces, followed by a newline.
    for (int i=0; i < args.length; i++) {
      if (i > 0) {
        System.out.print(" ");
      }

      // Convert the arbitrary JavaScript value into a string form.

      String s = Context.toString(args[i]);

      System.out.print(s);
    }

    System.out.println();
  }


  public static void unload() {
  }


  public static TimerService getTimerService() {
    // Static, so all scripter instances share one timer service.
    if (selfReference == null) {
      selfReference = new JS_TimerService();
    }
    return selfReference;
  }


  public static boolean timerHasStarted() {
    if (selfReference == null) {
      return false;
    }
    else {
      return true;
    }
  }


  public static Context getNewContext(Object arg) {
    // Each call enters a new context on this thread. It must be matched by wipeTheContext, or the
    // context stays entered and recorded.
    Context result = Context.enter(new Context(new JS_Security()));

    if (arg != null) {
      contexts.put(result, arg);
    }
    return result;
  }


  public static void wipeTheContext(Context context) {
    if (context != null) {
      contexts.remove(context);
      context.exit();
    }
  }


  public static Object getContextWindow() {
    Context cx = Context.getCurrentContext();
    // Returns the scope of the evaluation running on the current thread, or null when none is
    // recorded.
    return cx != null ? contexts.get(cx) : null;
  }

  /**
   * Class objects loaded on first use through loadClass and then reused.
   */
  static Class locationObjClass;
  static Class theScripterClass;
  static Class windowObjClass;

  /**
   * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnf) {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }

}
