/*
 * Writes a results document for each of six fixed test files under each of ten generated run ids,
 * giving sixty documents under a fixed root directory for exercising ResultsHandler. Before that,
 * it prints each run id and its formatted date and time.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.xml.parser.ResultsHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;

import java.text.DateFormat;
import java.util.Date;

/*****
*
*   A test harness for the ResultsHandler class.
*   
*****/
public class TestResults  {

    private static final String[] tests = new String[] {
        "Test 1.xml",
        "Test 2.xml",
        "Test 3.xml",
        "Test 4.xml",
        "Test 5.xml",
        "Test Thirteen.xml",
    };
    
    public static void main( String[] args )
    {
        final DateFormat format = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
        // create a number of run ids
        long[] run_ids = new long[10];
        for ( int i = 0; i < run_ids.length; i++ ) {
            // Run ids are millisecond timestamps forced to increase strictly: if the previous id
            // is 1000 and the clock still reads 1000, this id becomes 1001. For i = 0 the fallback
            // of 0 is below any current time, so the clock value is used.
            run_ids[i] = Math.max( new Date().getTime(), i > 0 ? run_ids[i - 1] + 1 : 0 );
            System.out.println( "Created runID: " + run_ids[i] );
            System.out.println( "Date String: " + format.format( new Date( run_ids[i] ) ) );
            System.out.println( "" );
        }
        
        /* catch any exception
        */
        try {
            WebsiteFiles.setRoot( "d:/rational/blackwidow" );
            for ( int i = 0; i < tests.length; i++ ) {
                for ( int i2 = 0; i2 < run_ids.length; i2++ ) {
                    // Six tests times ten runs gives sixty handlers, each given its run id as a
                    // decimal string.
                    ResultsHandler results = new ResultsHandler( tests[i], String.valueOf( run_ids[i2] ) );
                    results.writeDocument();
                }
            }
        }
        catch ( Exception exc ) {
            // The try encloses both loops, so the first failure skips all remaining writes and
            // only its message is printed.
            System.out.println( exc.getMessage() );
        }
    }
}

// EOF
