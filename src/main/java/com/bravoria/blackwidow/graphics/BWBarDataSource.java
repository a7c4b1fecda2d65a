/*
 * Base data source for vertical bar charts; it holds the service level requirement used in the
 * y-axis title. The requirement for the drilling criteria's test run is looked up first from the
 * console's load test, then from stored results. init puts it, in seconds, into an HTML title that
 * getYTitle returns. Subclasses supply the x-axis title.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.options.TestOptions;
import com.bravoria.blackwidow.result.ResultDriller;
import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.server.InstructionManager;
import com.bravoria.blackwidow.test.MasterLoadTest;

///////////////////////////////////////////////////////////////////////////////
//	Class			BWBarDataSource
//	Description:	Create base chart data source container.  Contains all
//					values that chart wants to display.
///////////////////////////////////////////////////////////////////////////////
public abstract class BWBarDataSource extends BWChartDataSource {

	/**
	 * Back-reference assigned by the BWBarChart constructor.
	 */
	public BWBarChart theChart;
	String m_yTitle = null;
    String m_xTitle = null;
	protected BWServerLog log = null;
	protected ResultDriller driller = null;
    /**
     * Requirement in milliseconds; -1 when neither lookup succeeds.
     */
    protected Long m_requirement = null;

	public BWBarDataSource(Long runID, long interval) {
		super(runID, interval);
        // Runs after the superclass constructor, so getDrillingCriteria must already work at this
        // point.
        setTestReq();
    }

///////////////////////////////////////////////////////////////////////////////
//	Method:			GetRequirement(void)
//	Description:	Get the SLR in seconds.
//---------------------------------------------------------------------------
    public long GetRequirement() {
        // Repeats the lookup when the value is null or zero. A value of 2500 returns 2, and -1
        // truncates to 0.
        if(m_requirement == null || m_requirement.longValue() == 0L ) {
            setTestReq();
        }
        return m_requirement.longValue()/1000l;
    }

    public Long GetRequirement( Long inTestRunId ) {
        Console cons = Console.getInstance();
        // Unboxed outside the try, so a null id throws NullPointerException to the caller.
        long testRun = inTestRunId.longValue();
        try {
            // Any failure here, including a null or non-master load test, falls through to the
            // stored-results lookup.
            TestOptions options = ((MasterLoadTest)cons.getLoadTest(testRun)).getOptions();
            m_requirement = new Long(options.getServiceLevel());
        }catch (Exception e) {
             try {
                InstructionManager im = InstructionManager.getInstance();
                // Loads the run's results before asking the manager for its SLR.
                InstructionManager.loadResults(testRun);
                m_requirement = new Long(im.GetSLR(testRun));
            }catch ( Exception ex ){
                m_requirement = new Long( -1L );
            }
        }
        return m_requirement;
    }

 ///////////////////////////////////////////////////////////////////////////////
//	Method:			getXTitle(void)
//	Description:	Virtual method to force subclasses to implement this behavior.
//---------------------------------------------------------------------------
public abstract String getXTitle();

public String getYLabelFormat() { return "ss"; }

/**
 * Null until init runs.
 */
public String getYTitle() { return m_yTitle; }


///////////////////////////////////////////////////////////////////////////////
//	Method:		 	init(void)
//	Description:	Build the y axis title.
//---------------------------------------------------------------------------
void init() {

	// With a 2-second requirement the title reads "% of 2 sec. requirement (Time in seconds)", and
	// the number is shown in green.
	String txt = "<font" + BWChart.GetFontFamily() +
		BWChart.GetTextColor() + ">";
	String month = "<font" + BWChart.GetFontFamily() +
		"color='#339900'>";

	// Assign title using HTML grammar & appropriate font characteristics
	m_yTitle = "<html>" + txt + "<b>% of</font> " + month + GetRequirement() +
			" sec. </font>" + txt + " requirement (Time in seconds)";
}

   protected void setTestReq() {
        GetRequirement( getDrillingCriteria().GetTestRunId() );
    }

}
