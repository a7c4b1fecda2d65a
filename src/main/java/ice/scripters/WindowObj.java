/*
 * Backs the script-visible window for one Viewport. The constructor links it to its parent and top
 * windows through the viewport tree and registers it for that viewport's property changes, so a
 * "location" change updates theLocation. Navigation, dialogs, status text and timers go to the
 * StormBase, its callback or the timer service of TheScripter. open and showDialog build a new
 * Viewport, turn a feature string into "_win_" properties, configure it, then look up the new
 * window in the ECMAScript scripter and make this window its opener. setWrappedObject also builds
 * the location's wrapper under the window's wrapper.
 */
package ice.scripters;

import ice.scripters.js.TheScripter;
import ice.storm.DynamicObject;
import ice.storm.Pilot;
import ice.storm.Scripter;
import ice.storm.StormBase;
import ice.storm.StormCallback;
import ice.storm.Viewport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

import org.mozilla.javascript.NativeJavaObject;

public final class WindowObj
    implements PropertyChangeListener, DynamicObject, WrapOnlyOnceObject
{
    /**
     * Scripting wrapper of this window; isWrapped reports false while it is still null.
     */
    private Object _wrapValue;
    private Object theScope;

    Viewport thePort;
    StormBase theStorm;
    public Scripter theScripter;
    public Pilot thePilot;
    Object theDocument;
    Object theEvent;
    Object theOpener;
    WindowObj theTop;
    WindowObj theParent;
    LocationObj theLocation;
    HistoryObj theHistory;
    String _defaultStatus = "";
    String _currentStatus = "";
    /**
     * Child frame windows, kept through addFrame and removeFrame; getDynamicValue also searches it
     * first for a name.
     */
    FramesList theFrames = new FramesList();
    private Object dialogArgs;
    /**
     * Set by script through setReturnValue; the opener's showDialog reads it back when the dialog
     * is modal.
     */
    private Object dialogReturnValue;

    public WindowObj(StormBase storm, Viewport port, Scripter scripter) {
	theStorm = storm;
	thePort = port;
	theScripter = scripter;
	theHistory = new HistoryObj(this);
	theLocation = new LocationObj(this);
	// A nested viewport takes its parent window from the parent viewport's id and its top from the
	// root viewport. Example: for a frame two levels deep, parent is the middle window and top is
	// the root's window. Without a parent viewport the window is its own parent and top.
	Viewport v = thePort.getParent();
	if (v != null) {
	    // The parent's window is fetched from the scripter by viewport id and cast, so it must be
	    // a WindowObj.
	    theParent = (WindowObj)theScripter.getWindow(v.getId());
	    Viewport vb = v;
	    while (v != null) {
		vb = v;
		v = v.getParent();
	    }
	    theTop = (WindowObj)theScripter.getWindow(vb.getId());
	}
	else {
	    theParent = theTop = this;
	}
	updateLoc();
	// Only events for this viewport's id arrive here; propertyChange acts on "location" alone.
	theStorm.addPropertyChangeListener(this, thePort.getId());
    }
    /**
     * Refreshes thePilot from the viewport and copies the pilot's current location into
     * theLocation; without a pilot or a location, theLocation keeps its old value.
     */
    private void updateLoc() {
	thePilot = (Pilot)thePort.getPilot();
	if (thePilot != null) {
	    String s = thePilot.getCurrentLocation();
	    if (s != null) theLocation.setToURL(s, null);
	}
    }
    public String getId() {
	return thePort.getId();
    }
    // properties
    public Object getClosed() {
	return null;
    }
    public Object getDefaultStatus() {
	return _defaultStatus;
    }
    public Object getDocument() {
	return theDocument;
    }
    public Object getEvent() {
	return theEvent;
    }
    public Object getFrames() {
	return theFrames;
    }
    public Object getHistory() {
	return theHistory;
    }
    public int getInnerWidth() {
	// Size comes from the pilot's component, or 0 when there is none; the outer sizes return these
	// same values.
	Component c = thePort.getPilotComponent();
	if (c != null) return((Component)c).getSize().width;
	return(0);
    }
    public int getInnerHeight() {
	Component c = thePort.getPilotComponent();
	if (c != null) return((Component)c).getSize().height;
	return(0);
    }
    public int getLength() {
	return theFrames.getLength();
    }
    public Object getLocation() {
	// The pilot's current location is copied in again on every read, so the object returned
	// reflects recent navigation.
	updateLoc();
	return theLocation;
    }
    public Object getLocationbar() {
	return null;
    }
    public Object getMenubar() {
	return Constants.NOT_IMPL;
    }
    public String getName() {
	return thePort.getName();
    }
    public Object getOpener() {
	return theOpener;
    }
    public int getOuterWidth() {
	return getInnerWidth();
    }
    public int getOuterHeight() {
	return getInnerHeight();
    }
    public Object getPageXOffset() {
	return Constants.NOT_IMPL;
    }
    public Object getPageYOffset() {
	return Constants.NOT_IMPL;
    }
    public Object getParent() {
	return theParent;
    }
    public Object getPersonalbar() {
	return Constants.NOT_IMPL;
    }
    public Object getPilot() {
	return thePilot;
    }
    public Object getScrollbars() {
	return Constants.NOT_IMPL;
    }
    public Object getSelf() {
	return this;
    }
    public Object getStatus() {
	return _currentStatus;
    }
    public Object getStatusbar() {
	return Constants.NOT_IMPL;
    }
    public Object getToolbar() {
	return Constants.NOT_IMPL;
    }
    public Object getTop() {
	return theTop;
    }
    public Object getWindow() {
	return this;
    }
    public boolean hasDynamicValue(String name, Object start) {
	// not implemented yet!
	return(false);
    }
    public boolean setDynamicValue(String name, Object start, Object value){
	// not implemented yet!
	return(false);
    }
    /**
     * Frames are searched first, then a document that is a DynamicObject; a document result of
     * null counts as not found, and NOT_FOUND is returned when neither matches.
     */
    public Object getDynamicValue(String name, Object start) {
	Object o = null;
	o = theFrames.getDynamicValue(name, start);
	if (o != Constants.NOT_FOUND) return(o);
	if (theDocument != null && theDocument instanceof DynamicObject) {
	    o = ((DynamicObject)theDocument).getDynamicValue(name, start);
	    if (o != null && o != Constants.NOT_FOUND) return(o);
	}
	return(Constants.NOT_FOUND);
    }
    public void actualSetDocument(Object doc) {
	theDocument = doc;
    }
    public void actualSetPilot(Pilot p) {
	thePilot = p;
    }
    public void actualSetEvent(Object e) {
	theEvent = e;
    }
    public void actualSetOpener(Object opener) {
	theOpener = opener;
    }
    private void actualSetDialogArguments(Object oArgs) {
	dialogArgs = oArgs;
    }
    // properties
    public void setClosed(Object o) {
     }
    public void setDefaultStatus(Object o) {
	// Any value is kept as its string form.
	_defaultStatus = (o == null) ? null : o.toString();
     }
    public void setDocument(Object o) {
     }
    public void setEvent(Object o) {
     }
    public void setFrames(Object o) {
     }
    public void setHistory(Object o) {
     }
    public void setInnerWidth(Object o) {
     }
    public void setInnerHeight(Object o) {
     }
    public void setLength(Object o) {
     }
    public void setLocation(Object o) {
	// Only a String or LocationObj triggers rendering into this viewport; any other value is
	// ignored.
	if (o instanceof String || o instanceof LocationObj)
	    theStorm.renderContent(o.toString(), null, thePort.getId());
     }
    public void setLocationbar(Object o) {
     }
    public void setMenubar(Object o) {
     }
    public void setName(Object o) {
	thePort.setName(o.toString());
     }
    public void setOpener(Object o) {
     }
    public void setOuterWidth(Object o) {
     }
    public void setOuterHeight(Object o) {
     }
    public void setPageXOffset(Object o) {
     }
    public void setPageYOffset(Object o) {
     }
    public void setParent(Object o) {
     }
    public void setPersonalbar(Object o) {
     }
    public void setPilot(Object p) {
     }
    public void setScrollbars(Object o) {
     }
    public void setSelf(Object s) {
     }
    public void setStatus(Object o) {
	// The pilot is fetched lazily; with no pilot the status is neither stored nor fired as
	// "statusLine" to the pilot context.
	if (thePilot == null) {
	    thePilot = (Pilot)thePort.getPilot();
	}
	if (thePilot != null) {
	    _currentStatus = (o == null) ? null : o.toString();
	    thePilot.getPilotContext()
		.firePropertyChange("statusLine", null, _currentStatus);
	}
    }
    public void setStatusbar(Object o) {
     }
    public void setToolbar(Object o) {
     }
    public void setTop(Object o) {
     }
    public void setWindow(Object o) {
     }
    // functions
    public void alert(String message) {
	// Without a callback the alert is dropped.
	StormCallback cb = theStorm.getCallback();
	if (cb != null) {
	    cb.message(thePort, message);
	}
    }
    public void back() {
	theStorm.goBack(thePort.getId());
    }
    public void back(int count) {
	// Steps back one history entry per loop; a count of zero or less does nothing.
	for (int i = 0; i < count; i++)
	    theStorm.goBack(thePort.getId());
    }
    public void blur() {
    }
    public void captureEvents(Object types) {
    }
    public void clearInterval(int id) {
	try {
	    // Any exception is swallowed, so clearing an unknown id has no visible effect.
	    TheScripter.getTimerService().removeTimerById(id);
	}
	catch (Exception e) {
	}
    }
    public void clearTimeout(Object args[]) {
	// Acts only when the first argument is an Integer; other values are ignored.
	if (args.length != 0 && args[0] instanceof Integer) {
            Integer id = (Integer)args[0];
	    clearInterval(id.intValue());
	}
    }
    public void close(Object args[]) {
	// Closes only a top-level viewport that has an opener, i.e. one created through open or
	// showDialog.
	if (thePort.getParent() == null && theOpener != null)
	    theStorm.closeViewport(thePort.getId());
    }
    public boolean confirm(String message) {
	StormCallback cb = theStorm.getCallback();
	// Returns false when no callback is available.
	if (cb != null) return(cb.confirm(thePort, message));
	return(false);
    }
    public void disableExternalCapture() {
    }
    public void enableExternalCapture() {
    }
    public Object execScript(String script, Object options[]) {
	// Evaluates in this window's scope with line number 0; options are not used.
	return theScripter.eval(this, script,
				       "<source fed to window.execScript()>",
				       0, (Pilot)thePilot);
    }
    public boolean find(Object args[]) {
	return false;
    }
    public void focus() {
    }
    public void forward() {
	theStorm.goForward(thePort.getId());
    }
    public void forward(int count) {
	for (int i = 0; i < count; i++)
	    theStorm.goForward(thePort.getId());
    }
    public void handleEvent(Object evt) {
    }
    public void home() {
    }
    public void moveBy(int hor, int vert) {
    }
    public void moveTo(int xpos, int ypos) {
    }
    public Object open(Object args[]) {
	String urlStr=null;
	String name=null;
	String featureStr=null;
	Object o=null;
	// First argument is the URL, second the name, and the third and later ones are joined with
	// commas into the feature string; null arguments are skipped. Example:
	// ("a.html","w","width=200","height=100") gives featureStr "width=200,height=100".
	if ( args.length > 0 ) {
	    urlStr = args[0].toString();
	    if ( args.length > 1 ) {
		o = args[1];
		if (o != null) name = o.toString();
		if ( args.length > 2 ) {
		    o = args[2];
		    if (o != null) featureStr = o.toString();
		    for (int i=3; i<args.length; i++) {
			o = args[i];
			if (o != null) {
			    if (featureStr==null) 
				featureStr = o.toString();			    
			    else 
				featureStr = featureStr + "," + o;			    
			}
		    }
		}
	    }
	}
	return open(urlStr, name, featureStr);
    }
    public Object open(String urlStr) {
	return open(urlStr, null, null);
    }
    public Object open(String urlStr, String name) {
	return open(urlStr, name, null);
    }
    public Object open(String urlStr, String name, String featureStr) {
	URL url = null;
	// Relative URLs resolve against the pilot's base location; a malformed URL leaves url null, so
	// an empty HTML page is shown instead.
	if (urlStr != null && urlStr.length() > 0) {
	    try {
		Pilot pilot = (Pilot)thePort.getPilot();
		if (pilot != null)
		    url = new URL(pilot.getBaseLocation(), urlStr);
		else
		    url = new URL(urlStr);
	    }
	     catch (MalformedURLException ex) { }
	}
	Viewport newVP = new Viewport(name);
	if (featureStr != null)
	    convertWindowParamsIntoProperties(newVP, featureStr);
	// When configuration is refused, open returns null and no content is loaded.
	if (!theStorm.configureViewport(newVP, null)) return null;
	if ( url != null )
	    theStorm.renderContent(url.toExternalForm(), null, newVP.getId());
	else
	    theStorm.clearContent("text/html", newVP.getId());
	Scripter scr = theStorm.getScripter("ECMAScript");
	// The new window is looked up by the new viewport's id and made to point back to this window
	// as opener.
	WindowObj winobj = (WindowObj)scr.getWindow(newVP.getId());
	winobj.actualSetOpener(this);
	return winobj;
    }
    public Object showModalDialog(Object args[]) {
	return showDialog(args, true);
    }
    public Object showModelessDialog(Object args[]) {
	return showDialog(args, false);
    }
    /**
     * First argument is the URL, second the dialog arguments, third a ';'-separated feature string
     * of key:value pairs. Opener and dialog arguments are set before content rendering starts. A
     * modal call returns the dialog's return value read right after renderContent returns; a
     * modeless call returns the dialog window itself.
     */
    private final Object showDialog(Object args[], boolean modal) {
	URL url = null;
	String urlStr = null;
	String featureStr = null;
	Object oArgs = null;
	if ( args.length > 0 ) urlStr = args[0].toString();
	if ( args.length > 1 && args[1] != null) oArgs = args[1];
	if ( args.length > 2 && args[2] != null) featureStr=args[2].toString();
	if (urlStr != null && urlStr.length() > 0) {
	    try {
		Pilot pilot = (Pilot)thePort.getPilot();
		if (pilot != null)
		    url = new URL(pilot.getBaseLocation(), urlStr);
		else
		    url = new URL(urlStr);
	    }
	     catch (MalformedURLException ex) { }
	}
	Viewport newVP = new Viewport();
	if (featureStr != null) {
	    convertDialogFeaturesIntoProperties(newVP, featureStr);
	}
	if (modal)
	    newVP.setProperty("_win_modal", "yes");
	if (!theStorm.configureViewport(newVP, null)) return null;
	WindowObj winobj;
	Object o = null;
	Scripter scr = theStorm.getScripter("ECMAScript");
	winobj = (WindowObj)scr.getWindow(newVP.getId());
	winobj.actualSetOpener(this);
	winobj.actualSetDialogArguments(oArgs);
	if ( url != null )
	    theStorm.renderContent(url.toExternalForm(), null, newVP.getId());
	else
	    theStorm.clearContent("text/html", newVP.getId());
	if (modal)
	    o = winobj.getReturnValue();
	else
	    o = winobj;
	return o;
    }
    // convert window parameter metrics (px, em, en, etc.) into integer form
    private final int parseMetric(String m) {
	// Units: a string containing "px" is taken as is, anything else is multiplied by 10; the
	// fallback result is 300 either way. Examples: "400px" gives 400, "400" gives 4000, "20em"
	// gives 200.
	boolean bNonDigit=false;
	boolean bDigit=false;
	int firstDigit=-1;
	int lastDigit=-1;
	int sum, val, per = 1;
	int l = m.length();
	char c;  

	sum = per * 300;
	if (m.indexOf("px") == -1) {
	    per = 10; // non-px units are scaled by 10
	    sum = per * 30; // default dialog size of 300
	}
	try {
	    // A bare integer parses directly; anything with letters falls to the scan below.
	    val = Integer.parseInt(m); // see if we can just return a number
	    sum = per * val;
	}
	catch (NumberFormatException ignore) { // nope, didn't parse just a number
	    int i = 0;
	    // Stops one step past the first digit, hence the i - 1 below.
	    for (;i < l && bDigit == false; i++) {  // find start of number
		c = m.charAt(i);
		if ((c>='0')&&(c<='9')) bDigit = true;
	    }
	    if (bDigit) firstDigit = i - 1; // grab offset of first digit
	    for (;i < l && bNonDigit == false; i++) {  // find tail-end
		c = m.charAt(i);
		if ((c<'0')||(c>'9')) bNonDigit = true;
	    }
	    // i has moved one past the first non-digit, so lastDigit is that non-digit's index, which
	    // substring uses as its exclusive end. Trace "20em": firstDigit 0, lastDigit 2, substring
	    // "20", result 200.
	    lastDigit = i - 1; // grab offset just past the last digit
	    // Digits running to the end of the string, as in "x12", fail this test and leave the
	    // default.
	    if (bDigit && bNonDigit) {
	        try {
	            val = Integer.parseInt(m.substring(firstDigit,lastDigit));
	            sum = per * val;
	        }
	        catch (NumberFormatException ex) {
	        }
	    }
        }

	return sum;
    }


    // break dialog features string into viewport properties
    private final void convertDialogFeaturesIntoProperties(Viewport vp, String ds) {
	String param=null;
	// initial dialog defaults
	StringTokenizer st = new StringTokenizer(ds, ";");	
	// Dialog defaults are set only when the feature string has at least one token; an empty string
	// adds no properties.
	if (st.hasMoreTokens()) {
	    vp.setProperty("_win_center", "yes");
	    vp.setProperty("_win_dialogHide", "no");
	    vp.setProperty("_win_edge", "raised");
	    vp.setProperty("_win_help", "yes");
	    vp.setProperty("_win_resizable", "no");
	    vp.setProperty("_win_scroll", "yes");
	    vp.setProperty("_win_status", "yes");
	    vp.setProperty("_win_unadorned", "no");
	    vp.setProperty("_win_location", "no");
	    vp.setProperty("_win_toolbar", "no");
	    vp.setProperty("_win_menubar", "no");
	    vp.setProperty("_win_dialog", "yes");
	}
        while (st.hasMoreTokens()) {
	    param = st.nextToken();
	    String k, val;
	    k = val = null;
	    // A token counts only as "key:value" with a non-empty key and value; others are skipped.
	    int iColon = param.indexOf(':');
	    if (iColon > 0) {
		k = param.substring(0, iColon).trim();
		val = param.substring(iColon + 1).trim();
	    }
	    if (k != null && k.length() > 0
		&& val != null && val.length() > 0) {
		// The four size and position keys are renamed and their values converted by parseMetric;
		// every key is then prefixed "_win_". Example: "dialogWidth:40em" becomes _win_width=400.
		if (k.equals("dialogHeight")) {
		    k = "height";
		    val = new String((new Integer(parseMetric(val))).toString());
		}
		else if (k.equals("dialogWidth")) {
		    k = "width";
		    val = new String((new Integer(parseMetric(val))).toString());
		}
		else if (k.equals("dialogLeft")) {
		    k = "left";
		    val = new String((new Integer(parseMetric(val))).toString());
		}
		else if (k.equals("dialogTop")) {
		    k = "top";
		    val = new String((new Integer(parseMetric(val))).toString());
		}
		k = new String("_win_" + k);
		vp.setProperty(k, val);
	    }
	}
    }
    // break window open parameters into viewport properties 
    private final void convertWindowParamsIntoProperties(Viewport vp, String ds) {
	String param=null;
        // Tokens are comma-separated "key=value" pairs, or a bare key meaning "yes"; example
        // "width=200,resizable" sets _win_width=200 and _win_resizable=yes.
        StringTokenizer st = new StringTokenizer(ds, ",");
	// Any non-empty feature string first turns location, menubar, status and toolbar off; listed
	// keys may turn them back on.
	if (st.hasMoreTokens()) {
	    vp.setProperty("_win_location", "no");
	    vp.setProperty("_win_menubar", "no");
	    vp.setProperty("_win_status", "no");
	    vp.setProperty("_win_toolbar", "no");
	}
        while (st.hasMoreTokens()) {
	    param = st.nextToken();
	    String k, val;
	    k = val = null;
	    int iEqual = param.indexOf('=');
	    if (iEqual > 0) {
		k = param.substring(0, iEqual).trim();
		val = param.substring(iEqual + 1).trim();
	    }
	    else {
		k = param.trim();
		val = "yes";
	    }
	    if (k != null && k.length() > 0
		&& val != null && val.length() > 0) {
		vp.setProperty("_win_" + k, val);
		// scrollbars is also mirrored into the plain "scrolling" property.
		if (k.equals("scrollbars"))
		    vp.setProperty("scrolling", val);
	    }
	}
    }
    public Object getDialogArguments() {
	return dialogArgs;
    }
    public Object getReturnValue() {
	return dialogReturnValue;
    }
    public void setReturnValue(Object v) {
	dialogReturnValue = v;
    }
    public void print() {
    }
    public Object prompt(String message, Object defaultValue[]) {
	// Without a default argument the string "undefined" is offered; with no callback the default
	// itself is returned.
	String dval = "undefined";
	if (defaultValue.length > 0)
	    dval = defaultValue[0].toString();
	StormCallback cb = theStorm.getCallback();
	if (cb != null) return cb.prompt(thePort, message, dval);
	return dval;
    }
    public void releaseEvents(Object evt) {
    }
    public void resizeBy(int hor, int vert) {
    }
    public void resizeTo(int hor, int vert) {
    }
    public void routeEvent(Object evt) {
    }
    public void scroll(Object coords) {
    }
    public void scrollBy(int hor, int vert) {
    }
    public void scrollTo(int x, int y) {
    }
    public int setInterval(Object expression, int millis, Object args[]) {
	// Repeating timer (last argument true); -1 is returned if adding it fails.
	int ret = -1;
	try {
	    ret = TheScripter.getTimerService().addTimer(expression, millis,
							 this, args, true);
	}
	catch (Exception e) {
	}
	return ret;
    }
    public int setTimeout(Object expression, int millis, Object args[]) {
	int ret = -1;
	try {
	    // Same as setInterval but one-shot (last argument false).
	    ret = TheScripter.getTimerService().addTimer(expression, millis,
							 this, args, false);
	}
	catch (Exception e) {
	}
	return ret;
    }
    public void stop() {
    }
    public Object toSource() {
	return Constants.NOT_IMPL;
    }

    // PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
	// Only a String new value updates theLocation; other values are ignored.
	if (evt.getPropertyName().equals("location")) {
	    if (theLocation != null) {
		Object val = evt.getNewValue();
		if (val instanceof String)
		    theLocation.setToURL(val.toString(), null);
	    }
	}
    }
    /**
     * Synchronized so frame additions and removals on one window do not interleave.
     */
    public synchronized void addFrame(WindowObj frame) {
	theFrames.addFrame(frame);
    }
    public synchronized void removeFrame(WindowObj frame) {
	theFrames.removeFrame(frame);
    }

    // WrapOnlyOnceObject stuff
    public boolean isWrapped() {
	if (_wrapValue == null) return false;
	return true;
    }
    public Object getWrappedObject() {
	return _wrapValue;
    }
    /**
     * w must be a NativeJavaObject; it becomes the parent scope of a new wrapper for theLocation,
     * so the location object is wrapped once, under this window.
     */
    public void setWrappedObject(Object w) {
	_wrapValue  = w;
	NativeJavaObject parentWrap = (NativeJavaObject)w;
	// next 3 lines set up sub-object scopes
	NativeJavaObject o =
	    new NativeJavaObject(parentWrap, theLocation, LocationObj.class);
	theLocation.setWrapScope(parentWrap);
	theLocation.setWrappedObject(o);
    }

    public Object getWrapScope() {
	return theScope;
    }
    public void setWrapScope(Object scope) {
	theScope = scope;
    }

    public String toString() {
	return new String
		   ("[Window " + getName() + "]");
    }

    public void modifiedByScript() {
	// notify the pilots of this viewport and all of its child viewports
	mod_r(thePort);
    }
    /**
     * Depth-first over the viewport tree: this viewport's pilot is notified first, then each
     * child's subtree in turn.
     */
    private final void mod_r(Viewport vp) {
	Pilot p = vp.getPilot(); 
	if (p != null)
	    p.modifiedByScript();
	Enumeration e = vp.getChildren();
	if (e == null) return;
	while (e.hasMoreElements()) {
	    Viewport child = (Viewport)e.nextElement();
	    mod_r(child);
	}
    }
}
