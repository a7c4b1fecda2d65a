/*
 * Renders the test-agent information page by handing the request, the response and the servlet's
 * log to a new InfoTestAgentsPage. Nothing is processed here, since both session hooks are empty.
 * Data submitted from that page is read by Sinstall_agents, which looks for this servlet's path in
 * the referer.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.InfoTestAgentsPage;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Sinfo_testagents extends BWHttpServlet
{
	/**
	 * Called by the servlet container to initialize the servlet.
	 * Calls the <code>BWHttpServlet</code> init() method.
	 */
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );
	}

	/**
	 * @exception javax.servlet.ServletException
	 */
	protected void processExistingSession( HttpServletRequest req )
		throws ServletException
	{
		// nothing to be done
	}

	/**
	 * @exception javax.servlet.ServletException
	 */
	protected void processNewSession( HttpServletRequest req )
		throws ServletException
	{
		// nothing to be done
	}

	/**
	 * Sets the headers.
	 * 
	 * @param resp javax.servlet.http.HttpServletResponse
	 * @exception javax.servlet.ServletException
	 */
	protected void setHeaders( HttpServletResponse resp )
		throws ServletException
	{
		// Only the content type is set here; the page object writes the body.
		resp.setContentType( "text/html" );
	}

	/**
	 * Sends the body of the response.
	 * 
	 * @param req javax.servlet.http.HttpServletRequest
	 * @param resp javax.servlet.http.HttpServletResponse
	 * @exception javax.servlet.ServletException
	 * @exception java.io.IOException
	 */
	public void sendBody( HttpServletRequest req, HttpServletResponse resp )
		throws ServletException, IOException
	{
		InfoTestAgentsPage infoTestAgentsPage;
		
		// A fresh page object is built per request, so no page state carries over between
		// requests; log comes from the base class.
		infoTestAgentsPage = new InfoTestAgentsPage(req, resp, log);
		infoTestAgentsPage.presentPage();
	}

	/**
	 * Returns null instead of a description string.
	 */
	public String getServletInfo() { return null; }
}
