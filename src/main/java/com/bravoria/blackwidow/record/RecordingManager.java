package com.bravoria.blackwidow.record;

import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.bravoria.blackwidow.test.TestScriptDelayAction;

import java.net.URL;
import java.util.Vector;

import org.w3c.dom.html.HTMLDocument;

public class RecordingManager implements BrowserListener
{
    private String initialUrl;
    private BrowserManager browserManager;
    private BrowserEventManager eventManager;
    private Recorder recorder;
    private BrowseTime browseTime;
    private URL url;
    private Vector actions;
    private boolean recording;
    /*
     * set of documents with their link, form and change handlers
     */
    private Vector documents = new Vector();

    public RecordingManager(BrowserEventManager eventManager, URL targetUrl, String executiveUrl) throws Exception
    {
        this.eventManager = eventManager;
        this.url = targetUrl;
        this.initialUrl = new URL(targetUrl, executiveUrl).toString();

        this.browserManager = new BrowserManager(eventManager, initialUrl);
        this.browseTime = new BrowseTime(eventManager);
        eventManager.addBrowserListener(this);

        this.recorder = new Recorder(browserManager, targetUrl);
    }

    /**
     * @return event handlers corresponding to the given document, or null if not found
     */
    private Object[] getDocumentHandlers(HTMLDocument doc)
    {
        // scan the set of document handlers
        Object handlers[] = null;

        for (int i=0; i<documents.size(); i++)
        {
            handlers = (Object[])documents.elementAt(i);

            if (handlers[0] == doc)
                return handlers;
        }

        // not found
        return null;
    }

    public Vector getRecordedActions()
    {
        return recorder.getActions();
    }

    private void handleAction(BrowserEvent event)
    {
        TestScriptAction action = event.getTestScriptAction();

        if (actions == null)
        {
            actions = new Vector();
            recorder.record(action);
        }
        else if (action instanceof TestScriptDelayAction)
        {
            // send the delay action first, then any other actions
            actions.insertElementAt(action, 0);

            for (int i=0; i<actions.size(); i++)
            {
                if (i == actions.size() - 1 && recording)
                {
                    // set the pageLoaded flag on the last action in the set
                    // only when recording
                    ((TestScriptAction)actions.elementAt(i)).setPageLoaded(true);
                }

                recorder.record((TestScriptAction)actions.elementAt(i));
            }
            actions.removeAllElements();
        }
        else
        {
            actions.addElement(action);
        }
    }

    /**
     * Receives browser events and dispatches them by event id.
     */
    public void handleBrowserEvent(BrowserEvent event)
    {
        RecordingLog.getInstance().logMessage("Event received: " + event);

        switch (event.getId())
        {
            case 1:
                this.handleAction(event);
                break;

            case 3:
                this.handleContentError(event);
                break;

            case 5:
                this.handleContentLoaded(event);
                break;
        }
    }

    private void handleContentError(BrowserEvent event) 
    {
        // nothing recorded yet: the initial page failed
        if (actions == null)
            return;
        // the first page failed: its go action was recorded at once, and so is the next one
        if (actions.isEmpty() && recorder.getActions().size() == 1)
        {
            recorder.getActions().removeAllElements();
            actions = null;
            return;
        }
        // remove last action, since it caused an error
        int last = actions.size() - 1;
        if (last >= 0)
            actions.removeElementAt(last);
    }

    private void handleContentLoaded(BrowserEvent event)
    {
        if (event.getDocument() != null)
            registerEventListeners((HTMLDocument)event.getDocument(), event.getDOMContext());
    }

    /**
     * Registers event listeners on the given document.
     */
    private void registerEventListeners(HTMLDocument doc, DOMContext context)
    {
        Object[] handlers = getDocumentHandlers(doc);
        if (handlers == null)
        {
            FormHandler formHandler = new FormHandler(eventManager);
            LinkHandler linkHandler = new LinkHandler(eventManager);
            ChangeHandler changeHandler = new ChangeHandler(eventManager);
            handlers = new Object[] { doc, linkHandler, formHandler, changeHandler };
            documents.addElement(handlers);
        }

        ((LinkHandler)handlers[1]).handleDocument(doc, context);
        ((FormHandler)handlers[2]).handleDocument(doc, context);
        ((ChangeHandler)handlers[3]).handleDocument(doc, context);

        RecordingLog.getInstance().logMessage("All events registered on: " + doc + " " + context);
    }

    public void start(String proxyTestName) throws Exception
    {
        recording = true;
        recorder.startRecording(proxyTestName);
        browserManager.goTo(initialUrl, 1);
    }

    public void stop(boolean keepActionsInMem) throws Exception
    {
        recording = false;

        browseTime.endBrowseTime();
        recorder.stopRecording(keepActionsInMem);

        Browser.closeAllBrowsers();
    }
}
