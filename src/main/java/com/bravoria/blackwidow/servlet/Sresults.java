/*
 * Renders the results page through a new ResultsPage per request, with empty session hooks and
 * only the content type set.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.ResultsPage;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Sresults extends BWHttpServlet {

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

		// Marks the response as HTML; ResultsPage writes the body.
		resp.setContentType("text/html");

	}

	public void sendBody(HttpServletRequest req, HttpServletResponse resp)
	    throws ServletException, IOException {
			  
		// Passes the request, the response and the inherited log to the page.
		ResultsPage resultsPage = new ResultsPage(req, resp, log);
		resultsPage.presentPage();
	}

	public String getServletInfo() {
		// Returns null instead of a description string.
		return null;
	}
}
