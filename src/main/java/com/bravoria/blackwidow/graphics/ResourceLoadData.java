/*
 * Builds a line-plot data source of server resource readings per agent, with an optional extra
 * User Load series. The constructor copies the log and resource map from the provider and calls
 * init, which sets the legend title and widens the drilling criteria to every load and server. On
 * each refresh, updateData loads the run's results through ResourceManager, then fetches and
 * filters the agent names. It fills one y series per agent and resource pair, sets the x axis
 * bounds, and formats each x sample as an elapsed-time label.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.server.ResourceManager;

class ResourceLoadData extends BWPlotDataSource {
 
 private static String name = "";
 protected String[] labels;

 public ResourceLoadData (GraphicsProvider provider)
 {
  super(Long.valueOf(provider.testRunId),
	provider.chartDescription.updateInterval);
  log = provider.log;
  resourceNames = provider.resourceMap;
  init();
 }

 /**
  * Returns 1 or 0 rather than a boolean so the result can be added directly to the series count in
  * updateData.
  */
 int ShowUserLoads()
 {
  return (getDrillingCriteria().showResourceUsers()) ? 1 : 0;
 }

 /**
  * Treats x values as milliseconds, so the offset from firstProbe is divided by 1000 and split
  * into hours, minutes and seconds. The hours field appears only when the last sample is an hour
  * or more past firstProbe, so every label on one chart shares a format. For example, an offset of
  * 3,725,000 ms gives 01:02:05, and 125,000 ms in a short run gives 02:05.
  */
 String formatLabel(int interval)
 {
  long hours;
  long mins;
  long seconds;
  boolean noHoursLabel;
  
  long diff = Math.round(xdata[0][interval] - firstProbe) / 1000;
  
  noHoursLabel = ((Math.round(xdata[0][xdata[0].length-1] - firstProbe) / 1000) / 3600) == 0;
  hours = diff / 3600;
  diff -= hours * 3600;  // 3600 seconds in 1 hour
  seconds = diff % 60;  
  mins = diff / 60;  
  // formatBuffer is shared across calls, so it must be emptied before each label is built.
  formatBuffer.delete(0, formatBuffer.length());

  // Zero fraction digits and at least two integer digits pad each field, so 5 seconds prints as
  // 05.
  nf.setMaximumFractionDigits(0);
  nf.setMinimumFractionDigits(0);
  nf.setMinimumIntegerDigits(2);

  if (!noHoursLabel) {
   formatBuffer.append(nf.format(hours));
   formatBuffer.append(':');
  }
  formatBuffer.append(nf.format(mins));
  formatBuffer.append(':');
  formatBuffer.append(nf.format(seconds));
  return formatBuffer.toString();
 }

 public double[] getXData(int dataSeries)
 {
  return xdata[dataSeries];
 }
 public java.lang.String getXTitle()
 {
  return "User Load";
 }
 public double[] getYData(int dataSeries)
 {
  return ydata[dataSeries];
 }
 public java.lang.String getYTitle()
 {
  return "% Threshold";
 }
 protected void init()
 {
  setName("<html><font size='2'" + BWChart.GetFontFamily() + BWChart.GetTextColor() + "><b>Resources");
  getDrillingCriteria().showAllLoads();
  getDrillingCriteria().showAllServers();
 }

 protected void updateData()
 {
  int showUserLoads = ShowUserLoads();
  int longestInterval = 0;

  try {
   
   // If loading fails, the method logs and returns, leaving the previously set chart data in
   // place.
   ResourceManager.loadResults(criteria.GetTestRunId());
  }
  catch(Exception e) {
  	   
  log.logException(e);
   log.logMessage("Resources were not loaded for " + criteria.GetTestRunId().toString());
   return;
  }
  try {
   agents = ResourceManager.getAgentNames(criteria.GetTestRunId());
   filterAgentNames();
  }
  catch(Exception e) {
   log.logException(e);
   return;
  }

  String[] resources = criteria.resourceArray();
  if (resources == null) {
	String criteriaName = criteria.getName();
   	
	log.logMessage("DEVUSER: resources are null, criteria name:" + criteriaName);
	return;
  }
  if (resources.length == 0) {
  	   
   log.logMessage("DEVUSER: resources.len = 0");
   return;
  }
  if (resources == null) {
  	   
   log.logMessage("DEVUSER: resources == null");
   return;
  }
  
  // There is one series per agent and resource pair, plus a trailing slot when user loads are
  // shown; 2 agents and 3 resources with users shown give 7 series.
  int dataLength = resources.length * agents.length + showUserLoads;
  int nameIndex = 0;
  
  labels = new String[dataLength];
  xdata = new double[1][];
  ydata = new double[dataLength][];

  for (int i=0; i<agents.length; i++) {
   for (int j=0; j<resources.length; j++) {
    longestInterval = Math.max(longestInterval, makeResults(nameIndex, agents[i], resources[j]));
    // The agent name goes into the legend only when more than one agent is plotted.
    labels[nameIndex] = formatLegendLabel(agents.length > 1 ? agents[i] : null, resources[j]);
    nameIndex++;
   }
  }
  
  if (showUserLoads == 1) {
   labels[dataLength - 1] = "User Load";
   // The user load series is built from the first agent, with the label text passed in the
   // resource position; its legend label is then formatted with no agent.
   makeResults(dataLength - 1, agents[0], labels[dataLength - 1]);
   labels[dataLength - 1] = formatLegendLabel(null, labels[dataLength - 1]);
  }
  
  // The axis bounds come from the first and last entries of xdata[0], so makeResults must have
  // filled xdata by this point.
  theChart.chart.getChartArea().getXAxis(0).setMin(xdata[0][0]);
  theChart.chart.getChartArea().getXAxis(0).setMax(xdata[0][xdata[0].length-1]);
  
  for (int i=0; i<xdata[0].length; i++) 
   xLabels[i] = formatLabel(i);
  
  setPointLabels(xLabels);
  setData(xdata, ydata);  
 }
}
