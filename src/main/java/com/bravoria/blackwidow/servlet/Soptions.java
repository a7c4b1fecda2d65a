/*
 * Renders the options page through a new OptionsPage per request; there is no request or session
 * processing here.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.OptionsPage;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the options page.
 */
public class Soptions extends BWHttpServlet {
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	protected void processNewSession(HttpServletRequest req)
	    throws ServletException {

		// nothing to be done

    }
    
	protected void processExistingSession(HttpServletRequest req)
	    throws ServletException {

		// nothing to be done

	}

	protected void setHeaders(HttpServletResponse resp)
	    throws ServletException {

		// Marks the response as HTML; the page object supplies the body.
		resp.setContentType("text/html");

	}

	public void sendBody(HttpServletRequest req, HttpServletResponse resp)
	    throws ServletException, IOException {
			  
		// The page receives the request, the response and the inherited log.
		OptionsPage optionsPage = new OptionsPage(req, resp, log);
		optionsPage.presentPage();
	}

	public String getServletInfo() {
		// Returns null instead of a description string.
		return null;
	}
}
