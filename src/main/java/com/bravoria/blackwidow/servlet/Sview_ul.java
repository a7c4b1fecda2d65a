package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.CheckBoxGroup;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.page.ViewULPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * This servlet views and modifies the Virtual User list of the current test
 *
 */
public class Sview_ul extends BWHttpServlet {

	/**
	 * Returns no information about this servlet.
	 *
	 * @return  always null
	 */
	public String getServletInfo() {
		return null;
	}

	/**
	 * Initializes the servlet.
	 *
	 * 1.  Calls the <code>init</code> method of the <code>BWHttpServlet</code>
	 *
	 * @param  config  ServletConfig object containing the servlet's configuration and initialization parameters
	 * @exception  ServletException  if an exception has occurred that interferes
	 *               with the servlet's normal operation
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Process the edit user list page.
	 *
	 * @param request  the servlet request we are processing.
	 */
	private void processEditUL(HttpServletRequest request) {
		HttpSession sess = request.getSession(false);
		try {
			RequestManager reqmgr = (RequestManager) RequestValues.getFromSession(sess, "EditULPage.reqmgr");
			if (reqmgr == null) {
				log.logMessage("No RequestManager found in session");
				return;
			} else {
				reqmgr.updateElements(request);
				String testName = (String) RequestValues.getFromSession(sess, "tname");
				if (testName == null) {
					log.logMessage("Test name not specified");
					return;
				} else {
					GlobalTestManager testMan = GlobalTestManager.getInstance();
					StringBuffer buffer = new StringBuffer();
					Element[] scenarios;
					
					testMan.setOption(testName, "users", ((TextField)reqmgr.getElement("users")).getValue());
					
					scenarios = testMan.getScenarioElements(testName);
					for (int i = 0; i < scenarios.length; i++) {
						FormList.Option[] options;
						
						MiscUtils.initBufFromString(buffer, "user_percent");
						buffer.append(i);
						options = ((FormList)reqmgr.getElement(buffer.toString())).getSelectedOptions();
						testMan.setScenarioOption(testName, scenarios[i], "user_percent", options[0].getValue());
					
						MiscUtils.initBufFromString(buffer, "user_browser");
						buffer.append(i);
						options = ((FormList)reqmgr.getElement(buffer.toString())).getSelectedOptions();
						testMan.setScenarioOption(testName, scenarios[i], "user_browser", options[0].getValue());
						
						MiscUtils.initBufFromString(buffer, "modem_speed");
						buffer.append(i);
						options = ((FormList)reqmgr.getElement(buffer.toString())).getSelectedOptions();
						testMan.setScenarioOption(testName, scenarios[i], "modem_speed", options[0].getValue());
					}
					
					if (((CheckBoxGroup)reqmgr.getElement("auto_add_users")).getBox("auto_add_users").getChecked()) {
						testMan.setOption(testName, "auto_add_users", "auto_add_users");
					} else {
						testMan.setOption(testName, "auto_add_users", "");
					}
					
					testMan.setOption(testName, "ramp_up_minutes", ((TextField)reqmgr.getElement("ramp_up_minutes")).getValue());
					
					testMan.setOption(testName, "add_number_user", ((TextField)reqmgr.getElement("add_number_user")).getValue());
					
					RadioButtonGroup radio = (RadioButtonGroup)reqmgr.getElement("add_user");
					if (radio.getButton("fixed").getChecked()) {
						testMan.setOption(testName, "add_user", "fixed");
					}
					if (radio.getButton("percent").getChecked()) {
						testMan.setOption(testName, "add_user", "percent");
					}
					
					MiscUtils.initBufFromString(buffer, "");
					CheckBoxGroup chkGroup = (CheckBoxGroup)reqmgr.getElement("stop_test");
					if (chkGroup.getBox("slr_exceeded").getChecked()) {
						buffer.append("slr_exceeded");
					}
					if (chkGroup.getBox("minutes_exceeded").getChecked()) {
						if (buffer.length() > 0) {
							buffer.append(",");
						}
						buffer.append("minutes_exceeded");
					}
					testMan.setOption(testName, "stop_test", buffer.toString());
					
					testMan.setOption(testName, "no_minutes_exceeded", ((TextField)reqmgr.getElement("no_minutes_exceeded")).getValue());
					
					testMan.writeDocument(testName, log);
				}
			}
		} catch (Exception ex) {
			log.logException(ex);
		}
	}

	/**
	 * Determine which page was processed.
	 *
	 * @param request  the servlet request we are processing
	 * @exception  ServletException
	 */
	protected void processExistingSession(javax.servlet.http.HttpServletRequest request) throws javax.servlet.ServletException {
		String authority = request.getHeader("referer");
		if (authority != null) {
			if (authority.indexOf("/Sedit_ul") > -1) {
				processEditUL(request);
			}
		}
	}

	/**
	 * This servlet has no processing to do on a new session.
	 *
	 * @param request  the servlet request we are processing
	 * @exception  ServletException
	 */
	protected void processNewSession(javax.servlet.http.HttpServletRequest request) throws javax.servlet.ServletException {
		//No requirement for this servlet
	}

	/**
	 * Write this page.
	 *
	 * @param request  the servlet request we are processing
	 * @param response the servlet response we are creating
	 * @exception  ServletException
	 * @exception  IOException
	 */
	public void sendBody(final javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		new ViewULPage(request, response, log).presentPage();
	}

	/**
	 * Set the header information for this page.
	 *
	 * @param response  the servlet response we are creating
	 * @exception  ServletException
	 */
	protected void setHeaders(javax.servlet.http.HttpServletResponse response) throws javax.servlet.ServletException {
		response.setContentType("text/html");
	}
}
