/*
 * Holds process-wide browser settings through one lazily created shared instance: a base URL from
 * which the error page address is built, and setters that write fixed string values into JVM
 * system properties under ice.browser and ice.pilots keys.
 */
package com.bravoria.blackwidow.record;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class UIManager
{
    private static UIManager uiManager;
    private final static String errorPage = "/404e.html";
    private URL baseUrl;
    /**
     * Static, so setApplication called on any instance changes the value every caller sees.
     */
    private static boolean isApplication = false;

    private UIManager()
    {
        super();
    }
    public URL getBaseUrl()
    {
        return this.baseUrl;
    }
    public String getErrorPage()
    {
        String errorPageUrl = new String("");
        if (this.baseUrl != null)
        {
            try
            {
                errorPageUrl = new URL(this.baseUrl, UIManager.errorPage).toString();
            }
            catch (MalformedURLException e)
            {
                 // leave errorPageUrl empty
            }
        }
        return errorPageUrl;
    }
    public static UIManager getInstance()
    {
        if (uiManager == null)
        {
            uiManager = new UIManager();
        }
        return uiManager;
    }
    public boolean isApplication()
    {
        return isApplication;
    }
    public boolean isMicrosoftIE(String userAgent)
    {
        boolean  isMsIE = false;
        // Splits on whitespace and compares whole tokens ignoring case, so "(compatible; MSIE
        // 5.0;" yields the separate token "MSIE" and returns true, while a glued "MSIE5.0" would
        // not match.
        StringTokenizer st = new StringTokenizer(userAgent);
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (token.equalsIgnoreCase("msie"))
            {
                isMsIE = true;
                break;
            }
        }
        return isMsIE;
    }
    public void setApplication(boolean isApplication)
    {
        UIManager.isApplication = isApplication;
    }
    public void setBaseUrl(URL baseUrl)
    {
        this.baseUrl = baseUrl;
    }
    public void setBrowserProperties(String agent)
    {
        String appName = "Microsoft Internet Explorer";
        String appVersion = "4.0 (compatible; MSIE 5.0; Windows NT)";
        // The agent string is "Mozilla/" followed by the fixed appVersion, so the two properties
        // stay consistent with each other.
        String userAgent = new StringBuffer("Mozilla/").append(appVersion).toString();        
        System.getProperties().put("ice.browser.http.agent", userAgent);
        System.getProperties().put("ice.browser.appName", appName);
        System.getProperties().put("ice.browser.appVersion", appVersion);
        System.getProperties().put("ice.browser.forcegc", "false");        
    }
    public void setImageAnimation(boolean enable)
    {
        String imageAnimation;
        if (enable)
            imageAnimation = "true";
        else
            imageAnimation = "false";
            
        System.getProperties().put("ice.pilots.html4.imageAnimation", imageAnimation);
    }
    public void setVisual(boolean enable)
    {
        String visual;
        if (enable)
            visual = "true";
        else
            visual = "false";
            
        System.getProperties().put("ice.browser.visual", visual);
    }
}
