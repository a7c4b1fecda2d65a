package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.TestScriptDelayAction;

import java.util.Hashtable;

public class BrowseTime implements BrowserListener {

    private String title = "";
    private long beginTime = 0;
    private long browseTime = 0;
    private int windowId;
    private BrowserEventManager eventManager;
    private Hashtable pages = new Hashtable();                                // Record the page titles for each window       

public BrowseTime(BrowserEventManager eventManager) {
    super();
    this.eventManager = eventManager;
    eventManager.addBrowserListener(this);
}
/**
 * This method terminates the browser time
 * and resets the begin time to 0
 */
public void endBrowseTime() {

    if (beginTime > 0) {
        
        endTime();
        title = getPageTitle(windowId);
    
        fireBrowseTime();
        beginTime = 0;

    }
    
}
/**
 * This method calculate the browser time base on the
 * begin and end time
 */
private void endTime() {
    long time = System.currentTimeMillis();

    if (beginTime > 0)
        browseTime = time - beginTime;
    else
        browseTime = 0;
            
}
/**
 * This method send the page title with the browser time to
 * the test script class
 */
private void fireBrowseTime() {
    
    TestScriptDelayAction delayAction = new TestScriptDelayAction(title, browseTime);
    BrowserEvent browserEvent = new BrowserEvent(this, BrowserEvent.HANDLE_ACTION, delayAction);
    eventManager.fireHandleBrowserEvent(browserEvent);
}
/**
 * This method return the page title
 * 
 */
private String getPageTitle(int windowId) {

    Integer index = new Integer(windowId);
    if (pages.get(index) == null)
        return "";
    else
        return (String) pages.get(index);
}
/**
 * This method ends the browse time when an action
 * other than a delay is recorded
 */
private void handleAction(BrowserEvent browserEvent) {
    
    if (!(browserEvent.getTestScriptAction() instanceof TestScriptDelayAction)) {
        if (beginTime > 0) {
            
            endTime();
            title = getPageTitle(browserEvent.getWindowId());
        }
    }
}
/**
 * BrowserEvent browserEvent - the browser event to be handled
 */
public void handleBrowserEvent(BrowserEvent browserEvent) {
    
    switch (browserEvent.getId()) {

        case 1 :
            handleAction(browserEvent);
            break;

        case 7 :
            handleContentLoaded(browserEvent);
            break;
        
        default :
            break;
    }
}
/**
 * This method is responsible for handle content loaded
 *
 * BrowserEvent browserEvent - the BrowserEvent to be handled
 */
private void handleContentLoaded(BrowserEvent browserEvent) {
        
    if (beginTime > 0) {
                        
        if (browseTime == 0)
            title = getPageTitle(browserEvent.getWindowId());
            
        fireBrowseTime();
    }
    
    startTime();
    Integer index = new Integer(browserEvent.getWindowId());
    pages.put(index, browserEvent.getPageName());

    // Record the window ID 
    windowId = browserEvent.getWindowId();

}
/**
 * This method gets the current time 
 */
private void startTime() {

    beginTime = System.currentTimeMillis();
    browseTime = 0;

}
}
