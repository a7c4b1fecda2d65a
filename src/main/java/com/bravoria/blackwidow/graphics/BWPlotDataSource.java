/*
 * Base for plot data sources that read one result series per agent and resource from
 * ResourceManager for a test run and copy them into parallel time (x) and value (y) arrays. The
 * constructor marks the criteria as using resources and asks ResourceManager to load the run's
 * results. The agents, resourceNames, xdata and ydata arrays are not allocated here, so they must
 * be set before filterAgentNames, formatLegendLabel or makeResults run.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.server.ResData;
import com.bravoria.blackwidow.server.ResourceManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BWPlotDataSource extends BWChartDataSource
{
	String[] agents;
	String m_yTitle=null;
	String m_xTitle=null;
	static final int MAX_POINTS = 180;
	double[][] xdata;
	double[][] ydata;
	String[] xLabels;
	ResourceManager m_ResMan;
	protected BWServerLog log = null;
	NumberFormat nf = NumberFormat.getNumberInstance();

	/**
	 * Ratio of the first series' point count to MAX_POINTS, e.g. 90 points gives 0.5; it exceeds 1
	 * when all points are kept.
	 */
	public double black_widow01()
	{
		return xdata[0].length/(double)MAX_POINTS;
	}

	abstract public String getXTitle();
    public String getYLabelFormat()
    {
        return "ss";  // we label in seconds by default
    }
	public String getYTitle()
	{
		return m_yTitle;
	}

	public BWPlotDataSource(Long testRunId, long originalInterval)
	{
		super(testRunId, originalInterval);
		criteria.uses_resources = true;
		m_requirement = new Long(-1);
		m_ResMan = ResourceManager.getInstance();
		// A failed load is only printed, and construction still completes.
		try{
			ResourceManager.loadResults(testRunId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private Long m_requirement = null;
    public BWPlotChart theChart;
	/**
	 * Keeps the agents the criteria accept, in their original order; when none pass, agents is
	 * left unchanged and false is returned.
	 */
	boolean filterAgentNames(){
		boolean retVal = false;
		ArrayList tmpAgents = new ArrayList();
		for(int i=0;i<agents.length;i++){
			if(criteria.useAgent(agents[i])){
				tmpAgents.add(agents[i]);
				retVal = true;
			}
		}
		if(retVal){
			agents = null;
			agents = new String[tmpAgents.size()];
			for(int j=0;j<tmpAgents.size();j++){
				agents[j] = (String)tmpAgents.get(j);
			}
		}
		return retVal;
	}
	protected StringBuffer formatBuffer = new StringBuffer(256);
	HashMap resourceNames;
	/**
	 * Reuses one shared buffer; gives "agent - name", or just the name when agent is null, falling
	 * back to the raw key res when resourceNames has no entry.
	 */
	String formatLegendLabel(String agent, String res) {
		formatBuffer.delete(0, formatBuffer.length());
		String resname = (String)resourceNames.get(res);
		if (agent != null) {
			formatBuffer.append(agent).
					append(" - ");
		}
		formatBuffer.append(resname != null ? resname : res);
		return formatBuffer.toString();
	}
   protected double firstProbe = -1;
	/**
	 * Copies the latest points into series index and returns their count, 0 when there are no
	 * results. E.g. 250 results on a new chart: points=180, j starts at 70, copying results 70 to
	 * 249. Series 0 also allocates and fills the x times and xLabels, so it must be built first.
	 */
	int makeResults(int index, String agent, String res)
	{
        int points;
        int j = 0;
		ArrayList arrayList;
		ResData rd;
        arrayList = m_ResMan.getResults(criteria.GetTestRunId(), agent, res);
		if(arrayList==null || arrayList.size() == 0)
		    return 0;

		// a new chart keeps only the latest MAX_POINTS points, otherwise all points are kept
		if (theChart.m_newChart) {
			points = Math.min(arrayList.size(), MAX_POINTS);
		} else {
			points = arrayList.size();
		}

		if(index==0){
			xdata[index] = new double[points];
			xLabels = new String[points];
            // firstProbe is taken only once, from the oldest result of the first series 0 build.
            if (firstProbe == -1)
              firstProbe = ((ResData)arrayList.get(0)).getTime().doubleValue();
        }

		ydata[index] = new double[points];
		try{
            j = Math.max(0, arrayList.size() - points);
            for(int i=0;i<points;i++, j++)
			{
              rd = (ResData)arrayList.get(j);
			  ydata[index][i] = rd.getValue().doubleValue();
			  if(index==0) {
                xdata[0][i] = rd.getTime().doubleValue();
              }
			}
		}catch(Exception e){
			log.logException("index="+index+",j="+j+",size="+arrayList.size(),e);
		}
		return points;
	}

}
