/*
 * Handles the edit script workflow and decides which page to show next. processExistingSession
 * picks a handler from the Referer header. Requests that come from the test scripts list or the
 * view page set the next page to edit_script. Requests that come from this servlet go through
 * processEditScript, which uses prespg and the pressed button to rename the script, save an
 * action's page or datapool settings through GlobalScriptManager, or move to another page. State
 * passes between requests in the session attributes sname, tname, aOrd, prespg and amsg. sendBody
 * then builds the page that prespg names.
 */
package com.bravoria.blackwidow.servlet;

import com.oreilly.servlet.MultipartRequest;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.page.DatapoolPage;
import com.bravoria.blackwidow.servlet.page.EditPagePage;
import com.bravoria.blackwidow.servlet.page.EditScriptPage;
import com.bravoria.blackwidow.servlet.page.PageContent;
import com.bravoria.blackwidow.servlet.page.TestScriptsPage;
import com.bravoria.blackwidow.servlet.page.ViewPage;
import com.bravoria.blackwidow.servlet.persistence.DatapoolManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.ScriptManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Implements the edit script servlet.
 */
public class Sedit_script extends BWHttpServlet {
    /**
     * Renames the script to the title entered on the edit script page, unless that title belongs to another script.
     */
    private void changeScriptName( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );
        // The new title is read from the form state held under EditScriptPage.reqmgr, not from a
        // raw request parameter.
        RequestManager reqMgr = getAndUpdateReqMgr( request, "EditScriptPage.reqmgr" );
        String sname = RequestValues.getParameter( request, "sname", true );
        String stitle = ( ( TextField ) reqMgr.getElement( "script_name" ) ).getValue();
        try {
            ScriptManager manager = GlobalScriptManager.getInstance();
            String oldTitle = manager.getTitle( sname );
            // The duplicate check runs only when the title actually changes, because nameExists
            // would also match the script's own current name.
            if ( !oldTitle.equals( stitle ) ) {
                if ( manager.nameExists( stitle ) ) {
                    // The message is left in the session under amsg and the method returns before
                    // renaming, so the old name stays.
                    RequestValues.bindToSession( session, "amsg",
                            "You cannot change a script name to the name of an existing script." );
                    return;
                }
            }
            // This is reached even when the title is unchanged, so renameScript is called with the
            // same title.
            manager.renameScript( sname, stitle );
        } catch ( Exception e ) {
            // A failure is only logged; callers carry on to the next page as if the rename had
            // been done.
            log.logMessage( "Could not rename script" );
            log.logException( e );
        }
    }

    /**
     * Find the parameter from which the button name can be derived from.
     */
    private String findButtonParameter( MultipartRequest request ) {
        // Returns the first parameter name that starts with done, edit or import, or null if there
        // is none. If several match, the enumeration order decides which one wins.
        String buttonName = null;
        Enumeration paramNames = request.getParameterNames();
        while ( paramNames.hasMoreElements() ) {
            String paramName = ( String ) paramNames.nextElement();
            // The full parameter name is kept because edit buttons carry the action index in their
            // name, which getOrdFromButtonName extracts.
            if ( paramName.startsWith( "done" ) ||
                    paramName.startsWith( "edit" ) ||
                    paramName.startsWith( "import" ) ) {
                buttonName = paramName;
                break;
            }
        }
        return buttonName;
    }

    /**
     * Find the parameter from which the button name can be derived from.
     */
    private String findButtonParameter( HttpServletRequest request ) {
        // Same scan as the MultipartRequest overload, for ordinary form posts whose parameters the
        // HttpServletRequest exposes directly.
        String buttonName = null;
        Enumeration paramNames = request.getParameterNames();
        while ( paramNames.hasMoreElements() ) {
            String paramName = ( String ) paramNames.nextElement();
            if ( paramName.startsWith( "done" ) ||
                    paramName.startsWith( "edit" ) ||
                    paramName.startsWith( "import" ) ) {
                buttonName = paramName;
                break;
            }
        }
        return buttonName;
    }

    /**
     * Returns the action of the script at the given index, or null if the script has no actions.
     */
    private Element findByOrd( String sname, int aOrdInd ) {
        // aOrdInd is a zero-based index into the script's action array. An index out of range
        // throws inside the try, is logged, and yields null. An empty or null action list also
        // yields null.
        Element anAction = null;
        try {
            ScriptManager manager = GlobalScriptManager.getInstance();
            Element[] actions = manager.getActions( sname );
            if ( actions == null || actions.length <= 0 ) {
                return null;
            }
            // The returned Element is the live node from the manager's document, so callers change
            // it in place and then call writeDocument to save it.
            anAction = actions[aOrdInd];
        } catch ( Exception e ) {
            log.logException( e );
        }
        return anAction;
    }

    /**
     * Extracts the text between the last underscore and the last period of a button name.
     */
    private String getOrdFromButtonName( String buttonName ) {
        // Returns null when the name has no underscore or no period.
        String ord = null;

        int firstUnderscore = -1;
        int firstPeriod = -1;
        // find underscore
        if ( ( ( firstUnderscore = buttonName.lastIndexOf( '_' ) ) > -1 ) &&
                ( firstPeriod = buttonName.lastIndexOf( '.' ) ) > -1 ) {
            ord = buttonName.substring( firstUnderscore + 1, firstPeriod );
        }
        return ord;
    }

    /**
     * Get Servlet information.
     */
    public String getServletInfo() {
        return null;
    }

    /**
     * Initializes the servlet.
     */
    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
    }

    /*--- processDatapool ------------------------------------------------*/
    private void processDatapoolRequest( HttpServletRequest request ) {
        // make the file known to the system
        MultipartRequest multi;
        try {
            // the page is served as UTF-8, so the browser sends the form in UTF-8
            multi = new MultipartRequest( request,
                    DatapoolManager.getInstance().getDatapoolTempPath(), "UTF-8" );
        } catch ( java.io.IOException ioe ) {
            log.logException( ioe );
            // When the upload fails, neither the datapool choice nor prespg is changed; the user
            // sees only the amsg text.
            RequestValues.bindToSession( request.getSession( false ), "amsg",
                    "The datapool file could not be uploaded; the datapool choice was not saved." );
            return;
        }

        HttpSession session = request.getSession( false );
        String button = findButtonParameter( multi );
        // "done" saves the choice and returns to the script editor. "import" saves the choice,
        // keeps the uploaded file, and stays on the datapool page. Any other button binds nothing.
        if ( button != null && button.startsWith( "done" ) ) {
            processDoneDatapool( request, multi );
            RequestValues.bindToSession( session, "prespg", "edit_script" );
            return;
        }
        else if ( button != null && button.startsWith( "import" ) ) {
            processImportDatapool( request, multi );
            RequestValues.bindToSession( session, "prespg", "datapool" );
            return;
        }
    }

    /*--- processDoneDatapool --------------------------------------------*/
    private void processDoneDatapool( HttpServletRequest request, MultipartRequest multi ) {
        HttpSession session = request.getSession( false );
        // sname and aOrd come from the session, where processShowDatapool stored them. The
        // multipart form is not read for them here.
        String sname = ( String ) RequestValues.getFromSession( session, "sname" );
        if ( sname == null ) {
            log.logMessage( "Script name not specified" );
            return;
        }

        // form is page dependent
        String aOrd = ( String ) RequestValues.getFromSession( session, "aOrd" );
        if ( aOrd == null ) {
            log.logMessage( "Action ordinality not specified" );
            return;
        }

        // This overload reads the datapool form fields from the parsed multipart body.
        RequestManager reqMgr = getAndUpdateReqMgr( request, multi, "DatapoolPage.reqmgr" );
        Element anElement = findByOrd( sname, Integer.parseInt( aOrd ) );
        RadioButtonGroup which = ( RadioButtonGroup ) reqMgr.getElement( "which_data" );
        // When the datapool radio button is unchecked, the typed value is stored in data, and pool
        // and pcol are removed so the action uses the literal value.
        if ( !which.getButton( "datapool" ).getChecked() ) {
            // direct entry case
            TextField value = ( TextField ) reqMgr.getElement( "user_entry" );
            anElement.setAttribute( "data", value.getValue() );
            anElement.removeAttribute( "pool" );
            anElement.removeAttribute( "pcol" );

            try {
                ScriptManager manager = GlobalScriptManager.getInstance();
                manager.writeDocument( sname, log );
            } catch ( Exception e ) {
                log.logMessage( "Could not persist script" );
                log.logException( e );
            }
            return;
        }
        // Only the first selected value is used. The literal string "null" marks a list with no
        // real choice and stops the save.
        String pool[] = multi.getParameterValues( "pool_list" );
        if ( pool == null ) {
            log.logMessage( "No value specified for POOL_LIST" );
            return;
        }
        else if ( "null".equals( pool[ 0 ] ) ) {
            log.logMessage( "No valid datapool selected" );
            return;
        }
        String poolVal = pool[ 0 ];
        String col[] = multi.getParameterValues( "col_list" );
        if ( col == null ) {
            log.logMessage( "No value specified for COLUMN_LIST" );
            return;
        }
        else if ( "null".equals( col[ 0 ] ) ) {
            log.logMessage( "No valid datapool column selected" );
            return;
        }
        String colVal = col[ 0 ];
        // On the datapool path only pool and pcol are set; any existing data attribute is left as
        // it is.
        anElement.setAttribute( "pool", poolVal );
        anElement.setAttribute( "pcol", colVal );

        try {
            ScriptManager manager = GlobalScriptManager.getInstance();
            manager.writeDocument( sname, log );
        } catch ( Exception e ) {
            log.logMessage( "Could not persist script" );
            log.logException( e );
        }
    }

    /*--- processDoneEditPage --------------------------------------------*/
    private void processDoneEditPage( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );
        String sname = RequestValues.getParameter( request, "sname", true );
        // Unlike the datapool flow, sname and aOrd are read through the three-argument parameter
        // lookup.
        String aOrd = RequestValues.getParameter( request, "aOrd", true );
        if ( sname != null && aOrd != null ) {
            if ( sname != null && aOrd != null ) {
                Element anElement = findByOrd( sname, Integer.parseInt( aOrd ) );
                RequestManager reqMgr = getAndUpdateReqMgr( request, "EditPagePage.reqmgr" );
                TextField value = ( TextField ) reqMgr.getElement( "page" );
                // The page text is set on the element before the browse time is validated, so it
                // is saved even when the browse time is rejected.
                anElement.setAttribute( "user_page", value.getValue() );
                value = ( TextField ) reqMgr.getElement( "browse" );
                try {
                    // The browse time is entered in seconds and stored in milliseconds, so "15" is
                    // saved as "15000". Text that is not a whole number leaves for unchanged and
                    // sets amsg.
                    anElement.setAttribute( "for", String.valueOf( Long.parseLong( value.getValue() ) * 1000 ) );
                } catch ( NumberFormatException nfe ) {
                    RequestValues.bindToSession( session, "amsg",
                            "The browse time must be a whole number of seconds; it was not changed." );
                }

                try {
                    ScriptManager manager = GlobalScriptManager.getInstance();
                    manager.writeDocument( sname, log );
                } catch ( Exception e ) {
                    log.logMessage( "Could not persist script" );
                    log.logException( e );
                }
            }
        }
        // These bindings run whether or not the save happened, so the script editor can redisplay
        // the same script and test.
        RequestValues.bindToSession( session, "sname", RequestValues.getParameter( request, "sname", true ) );
        RequestValues.bindToSession( session, "tname", RequestValues.getParameter( request, "tname", true ) );
        RequestValues.bindToSession( session, "prespg", "edit_script" );
    }

    /**
     * Returns to the view page when a test name is given, otherwise to the test scripts page.
     */
    private void processDoneEditScript( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );

        // With a test name the user goes back to that test's view page. Without one the user goes
        // to the test scripts list, and tname is removed so an old test name does not linger.
        if ( RequestValues.getParameter( request, "tname", true ) != null ) {
            RequestValues.bindToSession( session, "tname", RequestValues.getParameter( request, "tname", true ) );
            RequestValues.bindToSession( session, "prespg", "view" );
        }
        else {
            RequestValues.bindToSession( session, "prespg", "testscripts" );
            RequestValues.removeFromSession( session, "tname" );
        }
    }

    /**
     * Dispatches a request posted from the edit script servlet's own pages.
     */
    private void processEditScript( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );

        // form is page dependent
        String sname = RequestValues.getParameter( request, "sname", true );
        // Without a script name nothing is bound, so the next page is whatever prespg already
        // held.
        if ( sname == null ) {
            log.logMessage( "Script name not specified" );
            return;
        }
        String tname = RequestValues.getParameter( request, "tname", true );
        // The first check uses the two-argument lookup and the second uses the three-argument one.
        // Which branch handles prespg "datapool" therefore depends on how RequestValues resolves
        // each lookup.
        if ( "datapool".equals( RequestValues.getParameter( request, "prespg" ) ) ) {
            processShowDatapool( request );
            return;
        }
        else {
            String prespg = RequestValues.getParameter( request, "prespg", true );
            if ( "datapool".equals( prespg ) ) {
                processDatapoolRequest( request );
                return;
            }
            else {
                // write edits and back to views
                String button = findButtonParameter( request );
                // A done button saves edits only when prespg is editpage or edit_script. For any
                // other prespg it just returns.
                if ( button != null && button.startsWith( "done" ) ) {
                    if ( "editpage".equals( prespg ) ) {
                        processDoneEditPage( request );
                    }
                    else if ( "edit_script".equals( prespg ) ) {
                        changeScriptName( request );
                        processDoneEditScript( request );
                    }
                    return;
                }
                // show the edit page for the selected action
                else if ( button != null && button.startsWith( "edit" ) ) {
                    processShowEditPage( request );
                    return;
                }
                else if ( "view".equals( prespg ) ) {
                    processView( request );
                }
                else if ( "testscripts".equals( prespg ) ) {
                    processTestScripts( request );
                }
                else {
                    changeScriptName( request );
                    processDoneEditScript( request );
                }
            }
        }
    }

    /**
     * Process an existing session, depending on the page the request came from.
     */
    protected void processExistingSession( HttpServletRequest request ) throws ServletException {
        // The Referer substring decides the handler. A missing or unmatched Referer does nothing
        // here, so sendBody uses whatever prespg resolves to.
        String ref = request.getHeader( "referer" );
        if ( ref != null && ref.indexOf( "/Stestscripts" ) > -1 ) {
            processTestScripts( request );
        }
        else if ( ref != null && ref.indexOf( "/Sview" ) > -1 ) {
            processView( request );
        }
        else if ( ref != null && ref.indexOf( "/Sedit_script" ) > -1 ) {
            processEditScript( request );
        }
    }

    /**
     * Saves the datapool choice, then moves the uploaded file into the datapool directory.
     */
    private void processImportDatapool( HttpServletRequest request, MultipartRequest multi ) {
        // handle any existing importation first, then move file
        processDoneDatapool( request, multi );

        File uf = null;
        Enumeration names = multi.getFileNames();
        if ( names != null ) {
            // uf ends up holding the file from the last file field. If that field had no file, uf
            // is null and nothing is moved, even when an earlier field held a file.
            while ( names.hasMoreElements() ) {
                String name = ( String ) names.nextElement();
                uf = multi.getFile( name );
                if ( uf == null ) {
                    log.logMessage( new StringBuffer( "No file by name: " ).append( name ).toString() );
                }
            }
        }
        if ( uf == null ) {
            return;
        }
        // A false result from moveTempPoolFile is only logged, and the request still goes on to
        // the datapool page.
        if ( !DatapoolManager.getInstance().moveTempPoolFile( uf ) ) {
            log.logMessage( new StringBuffer( "ERROR: Could not move temp file to datapool dir" ).toString() );
        }
    }

    /**
     * Process a new session.
     */
    protected void processNewSession( HttpServletRequest request ) throws ServletException {
    }

    /**
     * Stores sname and aOrd in the session because the multipart post that follows is read from
     * the session by processDoneDatapool.
     */
    private void processShowDatapool( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );

        RequestValues.bindToSession( session, "prespg", "datapool" );
        RequestValues.bindToSession( session, "sname", RequestValues.getParameter( request, "sname", true ) );
        RequestValues.bindToSession( session, "aOrd", RequestValues.getParameter( request, "aOrd", true ) );
    }

    private void processShowEditPage( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );

        // Renames first so a title typed on the script editor is not lost when the user leaves for
        // an action's page.
        changeScriptName( request );

        String buttonName = findButtonParameter( request );
        // For example, "edit_3.x" gives aOrd "3", which processDoneEditPage later parses as the
        // action index.
        String aOrd = getOrdFromButtonName( buttonName );

        RequestValues.bindToSession( session, "aOrd", aOrd );
        RequestValues.bindToSession( session, "sname", RequestValues.getParameter( request, "sname", true ) );
        RequestValues.bindToSession( session, "tname", RequestValues.getParameter( request, "tname", true ) );
        RequestValues.bindToSession( session, "prespg", "editpage" );
    }

    private void processTestScripts( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );

        RequestValues.bindToSession( session, "prespg", "edit_script" );
        RequestValues.bindToSession( session, "sname", RequestValues.getParameter( request, "sname", true ) );
        // Coming from the script list means there is no test context, so any test name left from
        // an earlier visit is dropped.
        RequestValues.removeFromSession( session, "tname" );
    }

    private void processView( HttpServletRequest request ) {
        HttpSession session = request.getSession( false );

        // Unlike processTestScripts, this keeps the test name so that done can return to the view
        // page.
        RequestValues.bindToSession( session, "prespg", "edit_script" );
        RequestValues.bindToSession( session, "sname", RequestValues.getParameter( request, "sname", true ) );
        RequestValues.bindToSession( session, "tname", RequestValues.getParameter( request, "tname", true ) );
    }

    public void sendBody( HttpServletRequest request, HttpServletResponse response )
          throws ServletException, IOException {
        HttpSession session = request.getSession( false );
        PageContent page = null;
        // prespg has been set by the handlers above. Null, edit_script or any unknown value falls
        // through to the script editor.
        String prespg = RequestValues.getParameter( request, "prespg", true );
        if ( "view".equals( prespg ) ) {
            page = new ViewPage( request, response, log );
        }
        else if ( "testscripts".equals( prespg ) ) {
            page = new TestScriptsPage( request, response, log );
        }
        else if ( "editpage".equals( prespg ) ) {
            page = new EditPagePage( request, response, log );
        }
        else if ( "datapool".equals( prespg ) ) {
            page = new DatapoolPage( request, response, log );
        }
        else { // any other page: edit script
            page = new EditScriptPage( request, response, log );
        }
        page.presentPage();

    }

    /**
     * Set header information.
     */
    protected void setHeaders( HttpServletResponse response ) throws ServletException {
        response.setContentType( "text/html" );
    }
}
