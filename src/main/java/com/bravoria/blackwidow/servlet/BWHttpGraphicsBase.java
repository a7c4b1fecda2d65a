package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.result.ResultsManager;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.server.TestStatus;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Abstract base class to support HTTP servlets that act as a facade to a Console graphics
 * view of test results.  This class exposes interfaces that map directly to user actions on a 
 * 'test run' test results graph display page.
 */
public abstract class BWHttpGraphicsBase extends BWHttpServlet {
    
    /**
     * @param session javax.servlet.http.HttpSession, a JSESSIONID that maps to this user's session 
     * @return (String) containing the name of the current test
     */
    protected final String currentTestName(HttpSession session) {
        return (String) RequestValues.getFromSession(session, QueryParameters.TEST_NAME);
    }
    
    /**
     * @param session a JSESSIONID mapping to this user's session
     * @return (String) the unique numeric id for the current 'test run'
     */
    protected final String currentTestRunId(HttpSession session) {
        return (String) RequestValues.getFromSession(session, currentTestName(session));
    }
    
    private void pauseTest(HttpSession session) throws Exception {
        String trid = currentTestRunId(session);
        if (trid == null) {throw new Exception("pauseTest(): TestRunId is missing!");}

        int status = TestStatus.NONE;
        status = TestStatus.getStatus(Long.valueOf(trid));
        if (status == TestStatus.RUNNING || status == TestStatus.WAITING) {
            Console.getInstance().pause(Long.parseLong(trid));
        }
    }
    
    /**
     * @see com.bravoria.blackwidow.servlet.BWHttpServlet#processExistingSession(HttpServletRequest)
     */
    protected void processExistingSession(HttpServletRequest req) throws ServletException {    
        processRequest(req);
    }
    
    /**
     * @param req the request that opened this user's session
     */
    protected final void processNewSession(HttpServletRequest req) throws ServletException {
        processRequest(req);
    }
    
    /*
     * The javax.servlet.http.HttpRequest is assumed to specify the values that are used
     * to establish a context in which this user's series of requests operate.  These
     * values include: test name, test run id and an optional command.
     */
    protected void processRequest(HttpServletRequest req) throws ServletException {
        HttpSession s = req.getSession(false);
        
        try {
            String testName = null;
            String testRunId = null;
    
            // store the test name and numeric id association into the session
            testName = RequestValues.getParameter(req, QueryParameters.TEST_NAME, true);
            if (testName == null) { throw new ServletException("No Test Name was specified"); }
            testRunId = RequestValues.getParameter(req, QueryParameters.TEST_RUN_ID);
            if (testRunId == null) { testRunId = RequestValues.getParameter(req, testName, true); }
            
            // these values allow the session's state to be recreated from the client's
            // web browser, which could be s.getId, but it isn't for this servlet implementation
            RequestValues.bindToSession(s, QueryParameters.TEST_NAME, testName);
            
            // testRunId may be wrong in this case, as we may be re-using a session that had
            // another testRunId associated with it in a previous incarnation
            RequestValues.bindToSession(s, testName, testRunId);
            
            // handle commands
            String cmd = RequestValues.getParameter(req, QueryParameters.COMMAND);
            if (cmd != null) {
                RequestValues.bindToSession(s, QueryParameters.COMMAND, cmd);
                
                if (cmd.equals(QueryParameters.START_TEST)) {
                    startTest(s);                    
                } else if (cmd.equals(QueryParameters.PAUSE_TEST)) {
                    pauseTest(s);
                } else if (cmd.equals(QueryParameters.STOP_TEST)) {
                    stopTest(s);
                } else if (cmd.equals(QueryParameters.RESUME_TEST)) {
                    resumeTest(s);
                }
            } else {
                RequestValues.removeFromSession(s, QueryParameters.COMMAND);
            }
            viewTestRun(s);
        } catch (Exception e) {
            log.logException(e);
            throw new ServletException(e.getMessage());
        }
    }
    
    private void resumeTest(HttpSession session) throws Exception {
        String trid = currentTestRunId(session);
        if (trid == null) {throw new Exception("resumeTest(): TestRunId is missing!");}

        int status = TestStatus.NONE;
        status = TestStatus.getStatus(Long.valueOf(trid));
        if (status == TestStatus.PAUSED) {
            Console.getInstance().resume(Long.parseLong(trid));
        }
    }
    
    
    /**
     * @see com.bravoria.blackwidow.servlet.BWHttpServlet#setHeaders(HttpServletResponse)
     */
    protected final void setHeaders(HttpServletResponse res) throws ServletException {
        res.setContentType("text/html");
    }

    protected void startTest(HttpSession session) throws Exception {
        String trid = currentTestRunId(session);

        int status = TestStatus.NONE;
        if (trid != null) {status = TestStatus.getStatus(Long.valueOf(trid));}
        if (status == TestStatus.RUNNING || status == TestStatus.WAITING) {
          // do nothing; a test is already running
        } else if (status == TestStatus.PAUSED) {
          Console.getInstance().resume(Long.parseLong(trid));
        } else {
          long newtrid = Console.getInstance().newLoadTest(currentTestName(session));
          String tn = currentTestName(session);
          RequestValues.bindToSession(session, tn, String.valueOf(newtrid));
          StringBuffer sb = new StringBuffer();
          sb.append("Created new load test: "); sb.append(newtrid);
          sb.append(" for test name \""); sb.append(tn); sb.append("\"");
          log.logMessage(sb.toString());
        }
    }

    private void stopTest(HttpSession session) throws Exception {
        String trid = currentTestRunId(session);
        if (trid == null) {throw new Exception("stopTest(): TestRunId is missing!");}

        int status = TestStatus.NONE;
        status = TestStatus.getStatus(Long.valueOf(trid));
        if (status != TestStatus.NONE) {
            Console.getInstance().remove(Long.parseLong(trid));
        }
    }
    
    private void viewTestRun(HttpSession session) throws Exception {
        String tn = currentTestName(session);
        String trid = currentTestRunId(session);
        if (tn == null || trid == null) {
            throw new Exception("viewTestRun(): TestName and/or TestRunId is missing!");
        }
        ResultsManager.getInstance().openTestRun(tn, trid);
    }
    

}
