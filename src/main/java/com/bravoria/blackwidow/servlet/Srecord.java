/*
 * Prepares session state for the recording page based on which page the request came from, then
 * renders RecordPage. From the test page with cmd=creDefTest, it creates a default test through
 * GlobalTestManager, writes its document, and stores its title as tname along with the command.
 * From the view or script-edit pages, it copies the tname parameter into the session.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.RecordPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Srecord extends BWHttpServlet {

	public void init(ServletConfig config) throws ServletException {

		super.init(config);

    }

	protected void processNewSession(HttpServletRequest req)
	    throws ServletException {

		// nothing to be done

    }
    
	protected void processExistingSession(HttpServletRequest req)
	    throws ServletException {

        HttpSession ssn = req.getSession(false);
		String referer;
		
		referer = req.getHeader("referer");
		// Any referer containing /Stest qualifies, including /Stestresults; the cmd value then
		// decides whether anything happens.
		if (referer != null &&
		    referer.indexOf("/Stest") > -1)
		{
			// Failures in this block are logged and rethrown as ServletException carrying only the
			// message, so they propagate out of this method.
			try {
				String[] vals = RequestValues.getParameterValues(req,"cmd");
				
				// Only the first cmd value is compared; a missing cmd or any other value leaves
				// the session unchanged.
				if(vals != null &&
				   vals[0].equals("creDefTest")) {
				   	
	               // The document is written before the title is bound, so if writeDocument
	               // throws, tname in the session stays at its previous value.
	               PersistenceHandler testHdlr = GlobalTestManager.getInstance().createDefaultTest();
                        
			       // Write the new test document
                   testHdlr.writeDocument();
				   // Remember the new test and command in the session
                   RequestValues.bindToSession(ssn, "tname", testHdlr.getTitle());
				   RequestValues.bindToSession(ssn, "cmd", "creDefTest");
				}
			}
			catch(Exception e) { log.logException(e); throw new ServletException(e.getMessage()); }
		}

        // Checked independently of the block above; both blocks run only for a referer containing
        // both kinds of path.
        if (referer != null &&
            (referer.indexOf("/Sview") > -1 ||
		     referer.indexOf("/Sedit_script") > -1)) {
		    String tname;

		    tname = RequestValues.getParameter(req, "tname", true);

			// A missing tname is logged, and any tname already in the session stays in place.
			if (tname == null) {
				log.logMessage("Test Name not specified");
			}
			else {
	            RequestValues.bindToSession(ssn, "tname", tname);
			}
        }
	}

	protected void setHeaders(HttpServletResponse resp)
	    throws ServletException {

		resp.setContentType("text/html");

	}

	public void sendBody(HttpServletRequest req, HttpServletResponse resp)
	    throws ServletException, IOException {

		// Rendered after the session updates above.
		RecordPage recordPage = new RecordPage(req, resp, log);
		recordPage.presentPage();
	}

	public String getServletInfo() {
		return null;
	}
}
