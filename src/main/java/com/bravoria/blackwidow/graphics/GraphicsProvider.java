/*
 * Keeps a list of chart objects for each test run id, indexed by the chart type constants, plus
 * one current chart from the selected test's list. The constructor calls setTest, which runs
 * makeNewFiles to fetch or build that list; makeNewFiles then calls setChart, which creates
 * missing charts on demand. Rendering accessors delegate to the current chart only when validChart
 * holds. When the object is unbound from its HTTP session or finalized, cleanUp closes every chart
 * of every test and empties the map.
 */
package com.bravoria.blackwidow.graphics;

import com.bravoria.blackwidow.exception.NotInitializedException;
import com.bravoria.blackwidow.result.DrillingCriteria;
import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.servlet.ContentProvider;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.awt.Dimension;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.w3c.dom.Element;

/**
 * Supplies HTML tags for rendering the chart window.
 */
public class GraphicsProvider implements ContentProvider, HttpSessionBindingListener {

    public BWServerLog log = null;
    /**
     * Every chart this provider creates gets this description; HitRateData reads its
     * updateInterval.
     */
    public HilightChartDescription chartDescription = null;
    private BWChart chart;
    /**
     * Holds the selected test's charts, one slot per chart type 0 to 3. It is the same list object
     * stored in m_allTests, so slots that setChart fills are kept when the test is selected again.
     */
    private ArrayList chartArray = null;
    private int currentChartType = NONE;
    /**
     * Starts at -1 so that the first setTest call always builds a chart list; HitRateData parses
     * it back into a number.
     */
    public String testRunId = new String("-1");

    private static File graphicsRoot = null;
    private static String graphicsFolderName = null;
    private static String graphicsExtension = null;
    private static String htmlExtension = null;
    /**
     * Maps a Long test id to that test's chart list, so switching back to an earlier test reuses
     * its charts.
     */
    private HashMap m_allTests = new HashMap(10);

    /**
     * Maps each resource name attribute to its text value, loaded from the resource_list option;
     * HitRateData keeps a reference to this same map.
     */
    HashMap resourceMap = new HashMap();

     public static final int NONE = -1;
     /**
      * Types 0 to 3 are also indices into chartArray; makeNewFiles creates slots for these four
      * only.
      */
     public static final int RESPONSE_DISTRIBUTION = 0;
     public static final int RESPONSE_MEAN_LOAD = 1;
     public static final int RESPONSE_MEAN_PAGE = 2;
     public static final int RESOURCE = 3;
     public static final int RESPONSE_PLAY = 4;
     public static final int RESPONSE_CONTENT = 5;

     boolean debug = false;

    /**
     * log and chartDescription are set before setTest because charts built from this provider read
     * both fields. A non-numeric testId throws NumberFormatException.
     */
    public GraphicsProvider(String testId, BWServerLog log, boolean active_test) throws NotInitializedException {
       chart = null;
       this.log = log;
       chartDescription = new HilightChartDescription();
       setTest(Long.parseLong(testId), active_test);
       makeResourceMap();
    }

    public int ChartType(){
      return currentChartType;
    }

    public String[] getContent(int test_offset) {
        return null;
    }

    public File getContentLoc(int offset) {
        return null;
    }

    public static String imageFolderName() {
        if (graphicsFolderName == null) {
            graphicsFolderName = new String("graphics");
        }
        return graphicsFolderName;
    }

    public static String imageFileExtension() {
        if (graphicsExtension == null) {
            graphicsExtension = new String(".png");
        }
        return graphicsExtension;
    }

    public static String htmlFileExtension() {
        if (htmlExtension == null) {
            htmlExtension = new String(".html");
        }
        return htmlExtension;
    }

    /**
     * Resolves the graphics folder under WebsiteFiles.getRoot on the first call and creates it if
     * it is absent. Any failure, including the one thrown inside the try, is logged and rethrown
     * as NotInitializedException with the original message.
     */
    public File imageFolder() throws NotInitializedException {

        if (graphicsRoot == null) {
            try {
                File rootFolder = WebsiteFiles.getRoot();
                graphicsRoot = new File(rootFolder, imageFolderName());
                if (!graphicsRoot.isDirectory()) {
                    if (!graphicsRoot.mkdirs()) {
                       throw new NotInitializedException("No graphics folder");
                    }
                }
            } catch (Exception ex) {
               log.logException(ex);
               throw new NotInitializedException(ex.getMessage());
            }
        }
        return graphicsRoot;
    }

    private String htmlFileName() {
         if (!validChart()) return "";
         return chart.getHtmlFile().getName();
    }

    /**
     * Adds a 35 pixel margin to the chart description's height; a 400 pixel chart gives "435".
     * iframeWidth works the same way.
     */
    public static String iframeHeight() {
        return String.valueOf( ((int) BWChartDescription.size.getHeight()+35));
    }

    public static String iframeWidth() {
        return String.valueOf( ((int) BWChartDescription.size.getWidth()+35));
    }

    /**
     * Checks the chartArray slot for the current type, not the chart field. The NONE test comes
     * first, so chartArray is never read while no type is selected.
     */
    public boolean validChart() {
        return (currentChartType != NONE && chartArray.get(currentChartType) != null);
    }

    public DrillingCriteria drillingCriteria() {
          Object crit = null;
          if (validChart())
               return chart.drillingCriteria();
          else
               throw new NullPointerException("There's no drilling criteria without a chart!");

    }

    private void initializeHtmlFile() {
      if (!validChart()) return;
      chart.updateHtmlFile();
    }


    public Dimension getChartDimensions() {

        Dimension dim = new Dimension();
        if (!validChart()) return(dim);
        chart.getSize(dim);
        return dim;
    }

    public String GetHTMLFileContent() {
        if (!validChart()) return("");
        return chart.GetHTMLFileContent();
    }

    public String getChartFileName() {
        if (!validChart()) return("");
        return chart.getImageFile().getPath();
    }

    /**
     * Refreshes the data and rewrites the files under the same lock that setChart takes, so the
     * chart cannot be swapped between the two steps. Returns false if there is no chart or if
     * either step throws.
     */
    public boolean ForceFilesUpdate(PrintWriter out) {
         if (!validChart()) return(false);
          try {
               synchronized(this) {
                    chart.updateData();
                    chart.writeToFile();
               }
          }catch (Exception e) {
             log.logException(e);
             if (debug)
                 log.logMessage(new StringBuffer("displaying chart: ").append(ChartType()).append(", crit=").append(drillingCriteria().getName()).toString());
             return(false);
          }
          return(true);
    }


    /**
     * Writes an IFRAME that points at /widow/ChartServer; a 600 by 400 chart description gives
     * width 635 and height 435. With no chart it prints "chart is null" and returns false.
     */
    public boolean outputChart(PrintWriter out,  final int offset ) {

        
        StringBuffer tmpBuf = new StringBuffer();
        if (!validChart()) {
             out.println("chart is null");
             return(false);
        }

        tmpBuf.append("<IFRAME src=\"/widow/ChartServer\"");
        tmpBuf.append(" width=\"");
        tmpBuf.append(iframeWidth());
        tmpBuf.append("\" height=\"");
        tmpBuf.append(iframeHeight());
        tmpBuf.append("\" align=\"MIDDLE\"");

        tmpBuf.append(" frameborder=\"0\" vspace=\"0\" hspace=\"0\"  marginwidth=\"0\" marginheight=\"0\"></IFRAME>");

        out.println(tmpBuf.toString());
        return(true);
    }

    /**
     * Swallows each chart's exceptions so the remaining charts still get the flag; chartArray must
     * already be set.
     */
    void setChartsState(boolean active_test) {
         for (int i = 0; i < chartArray.size(); i++){
              try{
                   BWChart chart = (BWChart)chartArray.get(i);
                   if(chart!=null)
                        chart.setState(active_test);
              }
              catch(Exception e){}
         }
    }

    /**
     * The same id with an existing list only updates the chart states. Otherwise testRunId changes
     * before makeNewFiles runs, so the new charts see the new id; it stays changed even when false
     * is returned.
     */
    public boolean setTest(long newTestId, boolean active_test) {
         if (Long.parseLong(testRunId) == newTestId && chartArray != null) {
              setChartsState(active_test);
              return(true);
         }
         String new_test = Long.toString(newTestId);
         try {
              testRunId = new_test;
              makeNewFiles(new_test, active_test);
              return(true);
         } catch (NotInitializedException e) {
              if (debug) log.logException("DEVTRACE: Could not switch to test"+new_test, e);
         }
         return(false);
    }

    /**
     * Returns at once if the type is already current. Under the lock, an empty slot for mean load,
     * mean page or resource gets a new chart. Any other type with an empty slot leaves chart null,
     * and validChart then reports false. An index outside the list throws, which is logged and
     * leaves currentChartType unchanged.
     */
    public void setChart(int charttype) {
      if (charttype == currentChartType) return;         //change chart
      if (debug) log.logMessage(new StringBuffer("DEVTRACE: setting chart to ").append(charttype).append(", was ").append(currentChartType).append(", test id=").append(testRunId).toString());
      try {
           synchronized(this) {
                // A new chart inherits the active state of the chart it replaces, or true if there
                // was none.
                boolean active_test = (chart==null)?true:chart.GetState();
                chart = (BWChart)chartArray.get(charttype);
                if (chart == null) { //fill missing chart
                     switch(charttype){
                          case RESPONSE_MEAN_LOAD: chartArray.set(RESPONSE_MEAN_LOAD, new ResponseMeanLoadChart(this, active_test)); break;
                          case RESPONSE_MEAN_PAGE: chartArray.set(RESPONSE_MEAN_PAGE, new ResponseMeanPageChart(this, active_test)); break;
                          case RESOURCE: chartArray.set(RESOURCE, new ResourceLoadChart(this, active_test)); break;
                     }
                chart = (BWChart)chartArray.get(charttype);
                }
                currentChartType = charttype;
           }
      } catch (Exception e) {
          log.logException(e);
      }
    }

    public void setTestActive(boolean active) {
     }

    /**
     * A new test gets a four-slot list that holds only a response distribution chart, already
     * current, so the final setChart call returns early. For a known test, currentChartType is
     * reset to NONE, which forces that final setChart call to reselect slot 0.
     */
    private void makeNewFiles(String testRunId, boolean active_test) throws NotInitializedException {

          
          if (debug) log.logMessage(new StringBuffer("DEVTRACE: makeNewFiles is called with ").append(testRunId).toString());
          Long newId = new Long(testRunId);

          if (validChart()) setTestActive(false);

          chartArray = (ArrayList)m_allTests.get(newId);

          if (chartArray == null) {
               if (debug) log.logMessage(new StringBuffer("DEVTRACE: New test: ").append(testRunId).toString());
               // The capacity argument leaves the list empty, so the slots must be appended with
               // add in index order; set would throw here.
               chartArray = new ArrayList(4);
               chart = new ResponseDistributionChart(this, active_test);   //create new test
               currentChartType = RESPONSE_DISTRIBUTION;
               chartArray.add(RESPONSE_DISTRIBUTION, chart);
               chartArray.add(RESPONSE_MEAN_LOAD, null);
               chartArray.add(RESPONSE_MEAN_PAGE, null);
               chartArray.add(RESOURCE, null);
               m_allTests.put(newId, chartArray);
          } else {
               if (debug) log.logMessage(new StringBuffer("DEVTRACE: Found test: ").append(testRunId).toString());
               setTestActive(true);
               setChartsState(active_test);
               currentChartType = NONE;
          }
          setChart(RESPONSE_DISTRIBUTION);
    }

    protected void finalize() {
        cleanUp();
    }

    /**
     * Deselects the current chart, then empties every slot of every stored test, closing each
     * chart that a slot held, and finally clears the map. It reuses the chartArray and chart
     * fields as loop variables.
     */
    private void cleanUp() {
       if (validChart()) {
         int ct = currentChartType;
         disconnectChart(); //disconnect current chart (if there is one).
        }
       setTestActive(false);
       Iterator iter = m_allTests.values().iterator();

       while(iter.hasNext()){
            chartArray = (ArrayList)iter.next();
            for (int i = 0; i < chartArray.size(); i++){
                 // set returns the element it replaces, so each chart is detached and closed once.
                 chart = (BWChart)chartArray.set(i, null);
                 if(chart!=null)
                      chart.closeFiles();
            }
       }
       m_allTests.clear();
    }

    private void disconnectChart() {
         if (validChart())
              currentChartType = NONE;
    }

     /**
      * Keys each resource_list element by its name attribute, so a later duplicate name overwrites
      * an earlier one. If the iterator cannot be obtained, the error is logged and the map stays
      * empty.
      */
     private void makeResourceMap() {
          Object ndlist = null;
          Element ele = null;
          PersistenceHandler.ElementIterator iter = null;
          try {
              iter = WebsiteHandler.
                                getInstance().
                                getOptionValueIterator("resource_list");
          } catch (Exception e) {
               log.logException(e);
               return;
          }
          while (iter.hasNext()) {
               ele = iter.next();
               String r = ele.getAttribute("name");
               String val = PersistenceHandler.grabTextChildren(ele);
               resourceMap.put(r,val);
          }
     }

     public void valueBound(HttpSessionBindingEvent event) {
     }

     /**
      * The servlet container calls this when the object leaves its session, including when the
      * session ends.
      */
     public void valueUnbound(HttpSessionBindingEvent event) {
          cleanUp();
     }

}
