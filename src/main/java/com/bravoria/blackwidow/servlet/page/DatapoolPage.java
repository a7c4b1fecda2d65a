package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RadioButton;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.DatapoolManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.script.StringArray;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * DatapoolPage presents the UI for a datapool.
 * @see NoNavBarContent
 */
public class DatapoolPage extends NoNavBarContent
{
    // inner variables
    private RequestManager      reqMgr;

    // static instance variables
    public static final String    LABEL_REQUEST_MGR = "DatapoolPage.reqmgr";

    // private instance variables
    private String              currScript;
    private String[]            poolNames;
    private Element             currAction;

    /*
     * Constructs a <code>DatapoolPage</code> instance.
     */
    public DatapoolPage(HttpServletRequest _request,
                        HttpServletResponse _response,
                        BWServletLog _log) throws IOException
    {
        super(_request, _response, _log);

        title = "Rational SiteLoad - Datapool";

        currScript = RequestValues.getParameter(request, "sname", true);
        if(currScript == null)
        {
            log.logMessage("Script Name not specified");
        }
        RequestValues.bindToSession(session, "sname", currScript);

        String ord = RequestValues.getParameter(request, "aOrd", true);
        if(ord != null)
        {
            currAction = findActionByOrd(Integer.parseInt(ord));
            if(currAction == null)
                log.logMessage("currAction is null");
        }
        else
        {
            log.logMessage("No action ordinality specified");
        }
        RequestValues.bindToSession(session, "aOrd", ord);

        poolNames = getPoolNamesForGUIDisplay();

        reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
        if(reqMgr == null)
            reqMgr = createRequestManager();
        else
            updateRequestManager();

    } // end constructor

    /*
     * Creates the request manager used to process the page.  The request
     * manager handles all elements of an html form. For the Datapool form, they are
     *  user_entry -> TextField containing user-typed data value
     *  which_data -> RadioButtonGroup switching between user data and datapool
     *  pool_list -> FormList containing all datapools
     *  col_list -> FormList containing the columns of the selected datapool
     * col_list options update onChange of pool_list
     */
    private RequestManager createRequestManager()
    {
        reqMgr = new RequestManager();
        DatapoolManager.getInstance();

        // datapool_list_frame
        try
        {
            TextField user_entry = new TextField("user_entry",
                                                 getUserEntry(currAction),
                                                 20,
                                                 -1);
            reqMgr.addElement(user_entry);

            // see if action is datapooled, set appropriate button checked
            RadioButtonGroup data_grp = new RadioButtonGroup("which_data");
            RadioButton b1 = data_grp.createRadioButton("user_data");
            RadioButton b2 = data_grp.createRadioButton("datapool");
            if(isDatapooled(currAction))
                b2.setChecked(true);
            else
                b1.setChecked(true);

            reqMgr.addElement(data_grp);

            FormList pool_list = new FormList("pool_list",
                                              1,
                                              "onChange=\"otherselect(top.f1.pool_list, top.f1.col_list)\"");
            populateDatapoolList(pool_list);
            reqMgr.addElement(pool_list);

            FormList col_list = new FormList("col_list", 1);
            populateColumnList(col_list);
            reqMgr.addElement(col_list);

            RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
        }
        catch(Exception e)
        {
            log.logException(e);
        }

        return reqMgr;

    } // end createRequestManager()

    /*
     * Creates the JavaScript array declarations: "DataPools" holds the
     * datapool names, "A0" holds only the column prompt, and "A(i+1)" holds
     * the column names of the i'th datapool.
     */
    private ArrayList createScriptDeclarations()
    {
        ArrayList result = new ArrayList();
        DatapoolManager dpMgr = DatapoolManager.getInstance();

        StringArray names = new StringArray("DataPools");
        names.addValue("Select Datapool --->");
        if(poolNames != null)
        {
            for(int i = 0; i < poolNames.length; i++)
                names.addValue(poolNames[i]);
        }
        result.add(names);

        StringArray cols = new StringArray("A0");
        cols.addValue("Select Column --->");
        result.add(cols);

        // create the datapool arrays
        StringBuffer buf = new StringBuffer();
        for (int i = 0; poolNames != null && i < poolNames.length; i++)
        {
            MiscUtils.initBufFromString(buf, "A");
            buf.append(i+1);
            StringArray col_names = new StringArray(buf.toString());
            try
            {
                col_names.setValues(dpMgr.getPoolColumns(poolNames[i]));
            }
            catch(IOException e)
            {
                log.logException(e);
            }
            result.add(col_names);
        }

        return result;
    }

    /*
     * Looks up element by ordinality.  Elements retrieved in order of ordinality.
     */
    private Element findActionByOrd(int ord)
    {
        Element[] actions = null;
        try
        {
            actions = GlobalScriptManager.getInstance().getActions(currScript);
        }
        catch(Exception e)
        {
            log.logException(e);
            return null;
        }

        // index is ordinality
        return actions[ord];
    }

    /*
     * Generates the HTML list of links to the available pools. Returns null
     * when there are no pools.
     */
    private String[] genPoolList()
    {
        if(poolNames == null || poolNames.length == 0)
            return null;

        // create html and store in pool_list
        DatapoolManager dpMgr = DatapoolManager.getInstance();
        ArrayList htmlList = new ArrayList();
        StringBuffer buf = new StringBuffer();

        htmlList.add("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px;");
        htmlList.add("font-weight: normal; line-height: 16px\">");

        htmlList.add("<UL>");
        for (int i = 0; i < poolNames.length; i++)
        {
            MiscUtils.initBufFromString(buf, "<LI><A HREF=\"");

            buf.append("/datapool/");
            buf.append(dpMgr.getPool(poolNames[i]).getName());
            buf.append("\">");
            buf.append(poolNames[i]);
            buf.append("</A>");
            htmlList.add(buf.toString());
        }
        htmlList.add("</UL>");

        htmlList.add("</SPAN>");

        return MiscUtils.toStringArray(htmlList);
    }

    /*
     * Returns pool column of currently selected action
     */
    private String getActionColumn(Element action)
    {
        return action.getAttribute("pcol");
    }

    /*
     * Returns datapool of currently selected action
     */
    private String getActionDatapool(Element action)
    {
        return action.getAttribute("pool");
    }

    /*
     * Returns a description of where the data of the action is used: nothing
     * for a select action, the form field for a type action, otherwise the
     * search string.
     */
    private String getActionReplacementDesc(Element action)
    {
        String desc = "as search string";
        if(action.getTagName().equals("select"))
        {
            desc = "";
        }
        else if(action.getTagName().equals("type"))
        {
            StringBuffer buf = new StringBuffer();
            buf.append("in ");
            buf.append(action.getAttribute("formfield"));
            buf.append(" field ");
            buf.append(action.getAttribute("name"));
            desc = buf.toString();
        }
        return desc;
    }

    /*
     * Returns the string to prepend to the replacement description, depending
     * on whether the action is a select or a type action; null otherwise.
     */
    private String getActionType(Element action)
    {
        String desc = null;
        if(action.getTagName().equals("type"))
        {
            desc = "Type";
        }
        else if(action.getTagName().equals("select"))
        {
            desc = "Select option";
        }
        return desc;
    }

    /*
     * This function returns a string depending on whether the current action
     * is a select action or not
     */
    private String getPoolActionDesc(Element action)
    {
        String desc = null;
        if(action.getTagName().equals("select"))
        {
            desc = "Select random value from";
        }
        else
        {
            desc = "Type random value from";
        }
        return desc;
    }

    /*
     * Get the list of pool names which can be displayed to user.
     */
    private String[] getPoolNamesForGUIDisplay()
    {
        DatapoolManager dpMgr = DatapoolManager.getInstance();
        String[] logicalNames = dpMgr.getPoolNames();
        if(logicalNames == null)
        {
            return null;
        }
        String[] result = new String[logicalNames.length];
        // strip .csv
        for(int i = 0; i < logicalNames.length; i++)
        {
            result[i] = MiscUtils.trim(logicalNames[i], ".csv");
        }
        return result;
    }

    /*
     * Returns user data of currently selected action
     */
    private String getUserEntry(Element action)
    {
        return action.getAttribute("data");
    }

    /*
     * this method returns true if the current action is datapooled, looks
     * like: <select ischoicefield="false"
     * issearchfield="true"type="VARCHAR" data="62908"
     * pool="TESTING.CSV" pcol="Test1"></select>
     *
     * If the action's 'pool' and 'pcol' attributes are both non-empty
     * then the script is datapooled
     */
    private boolean isDatapooled(Element action)
    {
        boolean result = false;
        String pool = action.getAttribute("pool");
        String col = action.getAttribute("pcol");
        if(pool.length() > 0 && col.length() >0)
        {
            result = true;
        }
        return result;
    }

    /*
     * This method populates the col_list form element FormList
     */
    private void populateColumnList(FormList list)
    {
        list.clear();
        String poolname = getActionDatapool(currAction);
        if (poolname == null || poolname.length() == 0)
        {
            list.addOption("Select Column --->", "null");
            return;
        }
        DatapoolManager dpMgr = DatapoolManager.getInstance();
        String[] columns = null;
        try
        {
            columns = dpMgr.getPoolColumns(poolname);
        }
        catch(Exception e)
        {
            log.logException(e);
            return;
        }

        if(poolname != null && poolname.length() > 0)
        {
            if (columns == null || columns.length <= 0)
            {
                list.addOption("Select Column --->", "null");
            }
            else
            {
                for(int i = 0; i < columns.length; i++)
                    list.addOption(columns[i]);
            }
        }
        else
        {
            list.addOption("Select Column --->", "null");
        }

        String pool_name = getActionColumn(currAction);
        list.updateSelected(pool_name, true);
    }

    /*
     * This method populates the pool_list form element FormList
     */
    private void populateDatapoolList(FormList list)
    {
        list.clear();
        list.addOption("Select Datapool --->", "null");
        if(poolNames != null)
        {
            for(int i = 0; i < poolNames.length; i++)
                list.addOption(poolNames[i]);
        }
        String pool_name = getActionDatapool(currAction);
        list.updateSelected(pool_name, true);
    }

    /*
     * Prints the page's JavaScript declarations and functions.
     */
    @Override
    protected void presentHdrScript() throws IOException
    {
        out.println("<SCRIPT Language=\"JavaScript\">");

        // set up array variables for later reference
        ArrayList decls = createScriptDeclarations();
        Iterator iter = decls.iterator();
        while (iter.hasNext())
            out.println(iter.next());

        // define basic functions: clearoptions(), setoptions(), otherselect()
        out.println("function clearoptions(sel)");
        out.println("{");
        out.println("for (var i = sel.options.length - 1; i > 0 ; i--)");
        out.println("{");
        out.println("sel.options[i] = null");
        out.println("}");
        out.println("}");

        out.println("function setoptions(sel, vals)");
        out.println("{");
        out.println("clearoptions(sel)");
        out.println("for (var i = 0 ; i < vals.length; i++)");
        out.println("{");
        out.println("sel[i] = new Option(vals[i])");
        out.println("}");
        out.println("}");

        out.println("function otherselect(sel1, sel2)");
        out.println("{");
        // Var arrname will refer to the array of column names
        out.println("var arrname = \"A\" + sel1.selectedIndex");
        out.println("setoptions(sel2, eval(arrname))");
        out.println("sel2.focus()");
        out.println("}");

        out.println(getShowAlertFunc("amsg"));

        out.println("</SCRIPT>");
    }

    /*
     * This method writes the DatapoolPage form: the action's data editing
     * section, the datapool import section and the list of datapools.
     */
    @Override
    protected void presentPageSpecBody() throws IOException
    {
        out.println("<CENTER>");
        out.println("<TABLE WIDTH=\"650\" BORDER=\"0\">");

        out.println("<TR VALIGN=TOP>");
        out.println("<TD COLSPAN=\"3\">");

        out.println("<P class=\"header\">Edit Script Action<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">Enter the data value to be sent");
        out.println("during the test run, or specify that random data values will be sent from a");
        out.println("datapool. When using random values, specify the datapool name and the");
        out.println("datapool column to use.</SPAN></P>");
        out.println("</TD>");
        out.println("</TR>");

        out.println("<TR VALIGN=TOP>");
        out.println("<TD ALIGN=\"LEFT\" COLSPAN=\"3\">");
        out.println("<FORM NAME=\"f1\" METHOD=POST ENCTYPE=\"multipart/form-data\" ACTION=\"/widow/Sedit_script\">");
        out.println("<TABLE BORDER=0>");
        out.println("<TR VALIGN=BOTTOM>");
        out.println("<TD COLSPAN=\"3\">");
        out.println("<P>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
        // Depending on getActionType(currAction), we print appropriate
        // descriptor string ('Select option' or 'Type'), then the
        // user data entry field
        out.print(((RadioButtonGroup)reqMgr.getElement("which_data")).getButton("user_data"));
        out.print(" ");
        if(getActionType(currAction) != null)
            out.println(getActionType(currAction));
        out.print(" ");
        out.print(reqMgr.getElement("user_entry"));
        out.print(" ");
        // print description according to action type
        out.print(getActionReplacementDesc(currAction));
        out.println("<BR>");
        out.println("</SPAN>");
        out.println("</TD>");
        out.println("</TR>");

        // print a descriptor string, "Select random value from", then print
        // pool popup menu
        out.println("<TR>");
        out.println("<TD>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
        out.print(((RadioButtonGroup)reqMgr.getElement("which_data")).getButton("datapool"));
        out.print(" ");
        out.print(getPoolActionDesc(currAction));
        out.print(" ");
        // Add FormListbox of available datapools into this spot
        out.print(reqMgr.getElement("pool_list"));

        out.println("</SPAN>");
        out.println("</TD>");

        out.println("<TD>");
        // Add FormListbox of available columns for this spot;
        // this FormList's option list changes dynamically
        out.print(reqMgr.getElement("col_list"));
        out.println("</TD>");
        out.println("</TR>");

        // OK button
        out.println("<TR>");
        out.println("<TD COLSPAN=\"3\" ALIGN=\"RIGHT\">\t");
        out.println("<P>");
        out.println("<INPUT TYPE=\"image\" NAME=\"done\" SRC=\"../images/done.gif\">");
        out.println("</P>");
        out.println("</TD>");
        out.println("</TR>");

        out.println("</TABLE>");
        out.println("</TD>");
        out.println("</TR>\t");
        // End of data editing, start of import section

        out.println("<TR VALIGN=TOP>");
        out.println("<TD COLSPAN=\"3\">");

        out.println("<P class=\"header\">");
        out.println("<BR><B>Import Datapool</B><BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");
        out.println("Enter the name of or browse for the .csv file that you want to import.");
        out.println("</SPAN>");
        out.println("</P>");

        out.println("<P>");
        out.println("<INPUT TYPE=\"file\" NAME=\"datapool_file\" SIZE=\"20\">");
        out.println("<INPUT TYPE=\"image\" NAME=\"import\" SRC=\"../images/import.gif\">");
        out.println("</P>");
        out.println("</FORM>");

        out.println("</TD>");
        out.println("</TR>\t");
        // End of import, start of pool list

        out.println("<TR VALIGN=TOP>");
        out.println("<TD COLSPAN=\"3\">");
        out.println("<P class=\"header\"><BR><B>Datapools</B><BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
        out.println("Available datapools are listed below. Click the name of the datapool to");
        out.println("view it.</SPAN></P>");
        // If there are pools, print a list of links to them

        MiscUtils.writeArrayToWriter(genPoolList(), out);
        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");

    } // end presentPageSpecBody

    /*
     * Refreshes the elements of an existing request manager from the
     * currently selected action.
     */
    private void updateRequestManager()
    {
        try
        {
            ((TextField)reqMgr.getElement("user_entry")).setValue(getUserEntry(currAction));
            if(isDatapooled(currAction))
            {
                ((RadioButtonGroup)reqMgr.getElement("which_data")).getButton("datapool").setChecked(true);
            }
            else
            {
                ((RadioButtonGroup)reqMgr.getElement("which_data")).getButton("user_data").setChecked(true);
            }
            FormList pool_list = (FormList)reqMgr.getElement("pool_list");
            populateDatapoolList(pool_list);

            FormList col_list = (FormList)reqMgr.getElement("col_list");
            populateColumnList(col_list);
        }
        catch(Exception e)
        {
            log.logException(e);
        }
    } // end updateRequestManager()

} // end class
