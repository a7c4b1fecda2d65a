package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptGoAction;

import ice.net.Cookie;
import ice.net.CookieManager;
import ice.net.HttpURLConnection;
import ice.storm.StormBase;
import ice.storm.StormCallback;

import java.io.ObjectOutput;
import java.util.Vector;

public abstract class AbstractBrowserManager {

    private BrowserEventManager eventManager;
    private StormBase base;
    private Vector  viewports;           // record the list viewports holding open pages
    private String  initialUrl = "";     // record the initial page
    private String  goToUrl = "";        // record the current goTo page
    private String  errorPage = "";      // record the current error page

public AbstractBrowserManager(BrowserEventManager eventManager) {
    super();
    viewports = new Vector();
    this.eventManager = eventManager;
    setCookieManager();
    base = new StormBase();
    base.setCallback(getCallback());
    
    // cache the error page
    errorPage = UIManager.getInstance().getErrorPage();
}

public AbstractBrowserManager(BrowserEventManager eventManager, String initialURL) {

    this(eventManager);

    initialUrl = initialURL;

}
/**
 * This method records a new viewport and returns its window ID.
 *
 * @param String - the viewport ID created base on the window ID
 * @return int - the new window ID
 */
protected int addBrowser(String viewportID) {

    viewports.addElement(viewportID);
    return viewports.indexOf(viewportID) + 1;

}
/**
 * Determine if the browsern may go backward in history.
 * @return boolean true if the browser can go back.
 */
public boolean canGoBack(int windowId) {
    return base.canGoBack(getViewportId(windowId));
}
/**
 * Determine if the browsern may go forward in history.
 * @return boolean true if the browser can go forward.
 */
public boolean canGoForward(int windowId) {
    return base.canGoForward(getViewportId(windowId));
}
/**
 * This method call base cleanup, and send the application exit signal
 */
protected void cleanup() {
    
    base.dispose();
    eventManager.fireHandleBrowserEvent(new BrowserEvent(this, BrowserEvent.BROWSER_CLOSED));
    
}
/**
 * This method closes all browser windows.
 */
public void close() {

    if (!viewports.isEmpty()) {

        Object[] viewportObject = new Object[viewports.size()];
        viewports.copyInto(viewportObject);

        for (int i = viewportObject.length - 1; i >= 0; --i) {

            if (viewportObject[i] != null) {

                closeViewport((String) viewportObject[i]);

            }
        }

        // remove all window references from the vector
        viewports.removeAllElements();
    }
}
/**
 * This mehtod clsoe viewport and remove it  from viewports vector
 *
 * @param int viewport - the ID of the viewport
 */
protected void closeViewport(int viewport) {

    String viewportID = getViewportId(viewport);
    if (viewportID != null)
        closeViewport(viewportID);

}
/**
 * This mehtod clsoe viewport and remove it  from viewports vector
 *
 * @param String viewportId - the ID of the viewport
 */
protected void closeViewport(String viewportId) {
    
    int index = viewports.indexOf(viewportId);
    
    if (index != -1 && viewports.elementAt(index) != null) {

        System.out.println("Close Viewport: " + viewportId);
        viewports.setElementAt(null, index);

        System.out.println("Viewport State: " + base.getViewportState(viewportId));
        base.closeViewport(viewportId);

    }
    
}
/**
 * Return the callback for the storm base.
 */
protected abstract StormCallback getCallback();
/**
 * This method returns the initial URL to sub class
 */
protected String getInitialUrl() {

    return initialUrl;

}
/**
 * This method returns Stormbase member to sub class
 */
protected StormBase getStormBase() {

    return base;

}
/**
 * This method return viewport ID base on window ID
 */
private String getViewportId(int windowId) {

    if (viewports.isEmpty()) {

        return "siteload";

    } else {

        return (String) viewports.elementAt(--windowId);

    }
}
/**
 * Back up a page in history.
 * Record the TestScript GoBack Event to the session file.
 */
public void goBack(int windowId) {

    if (base.canGoBack(getViewportId(windowId))) {

        // Record the event to session file
        DOMContext context = new DOMContext(windowId);                          
        TestScriptGoAction action = new TestScriptGoAction(TestScriptGoAction.GO_BACK, context);
        BrowserEvent browserEvent = new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId); 
        eventManager.fireHandleBrowserEvent(browserEvent);

        // Render the page from history
        base.goBack(getViewportId(windowId));
        
    }
}
/**
 * Forward a page in history.
 * Record the TestScript GoForward Event to the session file.
 */
public void goForward(int windowId) {

    if (base.canGoForward(getViewportId(windowId))) {

        // Record the event to session file
        DOMContext context = new DOMContext(windowId);                          
        TestScriptGoAction action = new TestScriptGoAction(TestScriptGoAction.GO_FORWARD, context);
        BrowserEvent browserEvent = new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId); 
        eventManager.fireHandleBrowserEvent(browserEvent);

        // Render the page from history
        base.goForward(getViewportId(windowId));

    }

}
/**
 * Load a new page for rendering.
 * Record the TestScript Go Event.
 */
public void goTo(String url, int windowId) {
    
    goToUrl = url;
    
    // If the goTo is called to handle content error, don't record the action.
    // If the url matches the initial page, don't record the action.
    if (!url.equals(initialUrl) && !url.equals(errorPage)) {

        DOMContext context = new DOMContext(windowId);                          
        TestScriptGoAction action = new TestScriptGoAction(TestScriptGoAction.GO_TO, url, context);
        BrowserEvent browserEvent = new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, action, windowId); 
        eventManager.fireHandleBrowserEvent(browserEvent);

    }

    // Renders the page
    base.renderContent(url, null, getViewportId(windowId));
    
}
/**
 * Return true, if goTo is called to handle content error
 */
protected boolean isErrorPage() {
    if (goToUrl.equals(errorPage)) {
        return true;
    }           
    return false;
}
/**
 * Return true, if the goTo is called to render initial page
 */
protected boolean isInitialPage() {
    if (goToUrl.equals(initialUrl)) {
        return true;
    }               
    return false;
}

protected void resetCookies() {

    HttpURLConnection.setCookieManager(new CookieManager());

}

private void setCookieManager() {

    HttpURLConnection.setCookieManager(new CookieManager());

}
/**
 * Stop rendering the page and return focus to the content.
 */
protected void stop(int windowId) {

    base.stopLoading(getViewportId(windowId));

}
/**
 * Writes out the cookies collected by the ice cookie manager
 * into the specified object output.
 *
 * @param out   the output stream
 */
public void writeCookies(ObjectOutput out)
{
    Cookie[] cookies = HttpURLConnection.getCookieManager().getAllCookies();
    if (cookies != null)
    {
        int i = 0;
        for(;i < cookies.length ;i++)
        {
            System.out.println("COOKIE: " + cookies[i]);
        }
        HttpURLConnection.getCookieManager().writeCookies( out );		
    }
	else
	System.out.println("NO Coooooookies");
}
}
