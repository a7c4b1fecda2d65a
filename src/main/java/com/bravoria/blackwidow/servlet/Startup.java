/*
 * Startup writes no application pages. Its init points the Console singleton at the directory
 * named by the serverRoot init parameter, and a direct GET gets only a fixed warning page.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.server.Console;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Startup extends HttpServlet
{
    public Startup()
    {
    }
    
    /**
     * The reply is the same static HTML whatever the request holds.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        resp.setContentType("text/html");
        PrintWriter out = resp.getWriter();
        out.println("<html><body>" + 
                    "<p><b>You know, you're really not supposed to call this.</b><p>" + 
                    "</body></html>");
    }
    
    public void init(ServletConfig config) throws ServletException
    {
        System.err.println("Setting BlackWidow serverRoot to " + config.getInitParameter("serverRoot"));
        // If serverRoot is not set, getInitParameter returns null and that null is passed on.
        Console.getInstance().setHomeDirectory(config.getInitParameter("serverRoot")); 
    }
}
