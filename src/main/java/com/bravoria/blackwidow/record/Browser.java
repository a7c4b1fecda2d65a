package com.bravoria.blackwidow.record;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class Browser extends Frame implements BrowserListener {

    private BrowserEventManager eventManager;
    private Panel mainPanel = new Panel(); 
    private AbstractBrowserManager browserManager;
    private TextField urlLocation = new TextField("", 30);
    private Button back = new Button(" Back  ");
    private Button forward = new Button("Forward");
    private Label statusLine = new Label("", Label.LEFT);
    private int windowId;
    private String initialPage = null;      
    private static Vector browserList = new Vector();
/**
 * Creates a new window
 */
public Browser(AbstractBrowserManager browserManager, BrowserEventManager eventManager, String initialUrl, int windowId) {

    super("Browser");               
    browserList.addElement(this);
    
    this.windowId = windowId;
    this.browserManager = browserManager;  
    this.eventManager = eventManager; 
    initialPage = initialUrl;
    eventManager.addBrowserListener(this);
    
    initialize();
    
}
/**
 * Close the window and its viewport. The browser manager is cleaned up
 * when the last window is closed.
 */
public void close() {

    browserList.removeElement(this);
    browserManager.closeViewport(windowId);
    if (browserList.isEmpty()) browserManager.cleanup();
    dispose();
    
}
/**
 * This method closes all Browser windows.
 * The static browserList contains the ponters of all Browser windows
 */
public static void closeAllBrowsers() {

    if (!browserList.isEmpty()) {

        Object[] browserObject = new Object[browserList.size()];
        browserList.copyInto(browserObject);
        for (int i= browserObject.length - 1; i >= 0 ; --i) ((Browser) browserObject[i]).close();

    }
    
}
/**
 * Remove extra spaces from URL and add "http://" if missing.
 */
private void editLocation() {

    String url = urlLocation.getText().trim();
    if (url.indexOf(":") < 0) url = "http://" + url;
    urlLocation.setText(url);
    
}
/**
 * Return the main panel for the window.
 */
public Container getMainPanel() {

    return mainPanel;
    
}
/**
 * BrowserEvent browserEvent - A BrowserEvent to be handled.
 */
public void handleBrowserEvent(BrowserEvent browserEvent) {

    switch (browserEvent.getId()) {

        case 3 :
            if (browserEvent.getWindowId() == windowId) handleContentError();
            break;
                
        case 7 :
            if (browserEvent.getWindowId() == windowId) handleContentLoaded();
            break;

        default :
            break;
    }
}
/**
 * This method is responsible for calling goTo(url, windowId)
 * on BrowserManager when the CONTENT_ERROR is received.
 * When a CONTENT_ERROR is received, the errorPage is loaded.
 */
private void handleContentError() {

    // get the path of the error page and go to this url
    String errorPage = UIManager.getInstance().getErrorPage();
    browserManager.goTo(errorPage, windowId);
    
}
/**
 * Enable the back and forward buttons when content is loaded.
 */
private void handleContentLoaded() {
    
    back.setEnabled(browserManager.canGoBack(windowId));
    forward.setEnabled(browserManager.canGoForward(windowId));
    
}
/**
 * This method initializes the window.
 */
private void initialize() {

    Container urlPanel;
    
    Font navFont = new Font("SansSerif", Font.PLAIN, 12);
    
    back.setFont(navFont);
    back.setBackground(Color.lightGray);
    back.setEnabled(false);
    back.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browserManager.goBack(windowId);
                }});
    
    forward.setFont(navFont);
    forward.setBackground(Color.lightGray);
    forward.setEnabled(false);
    forward.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browserManager.goForward(windowId);
                }});
    
    Button stop = new Button("Stop");
    stop.setFont(navFont);
    stop.setBackground(Color.lightGray);
    stop.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browserManager.stop(windowId);
                }});
    
    Button go = new Button("Go");
    go.setFont(navFont);
    go.setBackground(Color.lightGray);
    go.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                        editLocation();
                        browserManager.goTo(urlLocation.getText(), windowId);
                }});
    
    urlLocation.setFont(navFont);
    urlLocation.setBackground(Color.white);
    urlLocation.setForeground(Color.black);
    urlLocation.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editLocation();
                    browserManager.goTo(urlLocation.getText(), windowId);
                }});
    
    Panel leftPanel = new Panel();
    leftPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));
    
    leftPanel.add(back);
    leftPanel.add(forward);
    leftPanel.add(stop);
    
    Panel navPanel = new Panel();
    BrowserSpinner spinner = new BrowserSpinner(eventManager, windowId);
    navPanel.setLayout(new BorderLayout());
    navPanel.add(leftPanel, BorderLayout.WEST);
    navPanel.add(spinner, BorderLayout.EAST);
    
    urlPanel = new Panel();
    Label urlLabel = new Label("  Address", Label.LEFT);
    
    urlPanel.setLayout(new BorderLayout(0, 0));
    urlPanel.add(urlLabel, BorderLayout.WEST);
    urlPanel.add(go, BorderLayout.EAST);
    urlPanel.add(urlLocation, BorderLayout.CENTER);
    urlPanel.add(new Panel(), BorderLayout.SOUTH);
    
    Container topPanel = new Panel();
    topPanel.setBackground(Color.lightGray);
    topPanel.setLayout(new BorderLayout(0, 0));
    topPanel.add(navPanel, BorderLayout.CENTER);
    topPanel.add(urlPanel, BorderLayout.SOUTH);
    
    add(topPanel, BorderLayout.NORTH); 
    add(mainPanel, BorderLayout.CENTER); 
    
    statusLine.setFont(navFont);
    statusLine.setBackground(Color.lightGray);
    statusLine.setForeground(Color.black);
    add(statusLine, BorderLayout.SOUTH);
    
    addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    close();
                }});
    
    // SET THE SIZE OF THE BROWSER HERE
    if (windowId == 1) setSize(675,575);        // Set the size of the main window
    else setSize(400,400);                                      // Set the size of the popup window
}
/**
 * Set the text in the status line.
 *
 * @param String the new status line.
 */
public void setStatusLine(String status_line) {

    statusLine.setText(status_line);
    
}
/**
 * Set the text in the URL field.
 *
 * @param String the new URL. If the URL matching the initial page, URL is set to blank.
 */
public void setURLLocation(String newLocation) {
             
    if (initialPage == null || !newLocation.equals(initialPage)) urlLocation.setText(newLocation);
    else urlLocation.setText("");    
}
}
