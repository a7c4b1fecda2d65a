/*
 * Names the request parameters and session keys the servlets share, plus the command values
 * compared against the COMMAND parameter.
 */
package com.bravoria.blackwidow.servlet;

public class QueryParameters {
		public static final String ALERT_MSG =  "amsg";
        public static final String AGENT_NAME =  "aname";
        public static final String  AGENT_TYPE =  "atype";
        /**
         * Serves as both the request parameter and the session key for the current test name; the
         * run id is then stored under the test name's own value.
         */
        public static final String  TEST_NAME =  "tname";
        public static final String  TEST_RUN_ID =  "trid";
        public static final String  SCENARIO_TITLE =  "stitle"; // $NON-NLS-0$
        public static final String  SCRIPT_NAME =  "sname"; // $NON-NLS-0$
        public static final String  PRESENT_PAGE =  "prespg"; // $NON-NLS-0$
        public static final String  ACTION_ORD =  "aOrd"; // $NON-NLS-0$        
        /**
         * BWHttpGraphicsBase compares this parameter's value with START_TEST, PAUSE_TEST,
         * STOP_TEST and RESUME_TEST; any other value is still stored in the session but triggers
         * no action.
         */
        public static final String COMMAND =  "cmd";
        public static final String CREATE_DEFAULT_TEST =  "creDefTest";
        public static final String START_TEST =  "startTest";
        public static final String STOP_TEST =  "stopTest";
        public static final String PAUSE_TEST =  "pauseTest";
        public static final String RESUME_TEST =  "resumeTest";
        public static final String PRINT_TEST =  "printTest";
        public static final String UPDATE_TEST =  "updateTest";
        public static final String RECORD_ONLY =  "recordOnly";
}
