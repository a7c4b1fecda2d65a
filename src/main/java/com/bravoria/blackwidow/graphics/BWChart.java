package com.bravoria.blackwidow.graphics;

import com.klg.jclass.chart.JCChart;
import com.bravoria.blackwidow.exception.NotInitializedException;
import com.bravoria.blackwidow.result.DrillingCriteria;
import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.test.MasterLoadTest;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

//**************************************************************************
//	Class:			BWChart
//	Description:	Base class for all graphical displays in Blackwidow.
//**************************************************************************
public abstract class BWChart extends JPanel {
	final protected static Color m_textColor = new Color( 0, 0, 200 );
	protected boolean m_newChart = false;
	protected JCChart chart = new JCChart();
	protected BWChartDataSource dataSource = null;
	protected BWChartDataView dataView = null;
	protected BWChartDescription chartDesc = null;
	protected JWindow window= null;
	protected BWEncoder encoder=null;
	protected static int fileID=0;
	protected BWServerLog log = null;
	private File imageFile = null;
	private File htmlFile = null;
	private StringBuffer htmlFileContent = new StringBuffer(512);

	//**************************************************************************
	//	Constructor:	BWChart
	//	Description:	Base class constructor.  Handling for PNG output
	//					added here.
	//--------------------------------------------------------------------------
	public BWChart() {
		encoder = new BWPNGEncoder();
		initChart(null, new HilightChartDescription(), null);
	}

	public BWChart(BWChartDataSource dataSource, HilightChartDescription chartDesc, BWServerLog log) {

		encoder = new BWPNGEncoder();
		initChart(dataSource, chartDesc, log);
	}

	//**************************************************************************
	//	Method:			GetFontFamily
	//	Description:	Returns a String representing the font family of a JLabel
	//					The values currently used by this class are put in the
	//					string.  The string format needs to work when incorporated
	//					in a multi-part HTML label.
	//--------------------------------------------------------------------------
	public static final String GetFontFamily() {
	    return new String(" face=\"Tahoma,Arial,Helvetica\" ");
	}

	//**************************************************************************
	//	Method:			GetHTMLFileContent
	//	Description:	Dumps out the <b>data</b> that will be written to the
	//					HTML output file assigned to the chart.
	//--------------------------------------------------------------------------
	public String GetHTMLFileContent() {
	    return htmlFileContent.toString();
	}

	//**************************************************************************
	//	Method:			GetState
	//	Description:	Used to determine state of this class (new or in process).
	//--------------------------------------------------------------------------
	boolean GetState() {
		return m_newChart;
	}

	//**************************************************************************
	//	Method:			GetTextColor
	//	Description:	Returns a String representing the font color used by a
	//					JLabel.  The string format needs to work when
	//					incorporated in a multi-part HTML label.
	//--------------------------------------------------------------------------
	public static String GetTextColor() {
	    return new String(" color=\"#" +
						  String.format( "%02x", m_textColor.getRed() ) +
						  String.format( "%02x", m_textColor.getGreen() ) +
						  String.format( "%02x", m_textColor.getBlue() ) +
						  "\" ");
	}

	//**************************************************************************
	//	Method:			IsTestRunning
	//	Description:	Method to determine if a test is currently running.
	//--------------------------------------------------------------------------
	boolean IsTestRunning() {

		boolean bStillRunning = false;

		// Get a handle to the console
		try {
			long testRunID = dataSource.runId();
			Console cons = Console.getInstance();
			MasterLoadTest loadTest = (MasterLoadTest)cons.getLoadTest(testRunID);
			if (loadTest != null)
				bStillRunning = !loadTest.isCompleted();
		}catch (Exception e) {
			bStillRunning = false;
		}

		return bStillRunning;
	}

	//**************************************************************************
	//	Method:			closeFiles
	//	Description:	Deletes the output files.
	//--------------------------------------------------------------------------
	 public void closeFiles() {
		if (htmlFile != null) {
            try {
                htmlFile.delete();
                htmlFile = null;
            }catch (Exception e) {
                log.logException(e);
            }
        }

	    if (imageFile != null) {
            try {
                imageFile.delete();
                imageFile = null;
            }catch (Exception e) {
                log.logException(e);
            }
        }
	}

		/**
		*  Creates the html and image output files. <p>
		* 	@param graphicsProvider used for constructing filenames
		*	@see	com.bravoria.blackwidow.graphics.GraphicsProvider
		* 	@exception NotInitializedException if unable to create output files.
		*/
   public void createOutputFiles( GraphicsProvider graphicsProvider ) throws NotInitializedException {

	   htmlFile = null;
		imageFile = null;
		File	imageFolder = graphicsProvider.imageFolder();
		String  testRunId = null,
				filePrefix = null,
				fileName = null,
				htmlFileName = null,
				outputFileName = null;
		int tests = 0;
		int index = 0;

		// Take the test run id from the graphics provider
		testRunId = graphicsProvider.testRunId;

		// Prefix the output file names with the test run id
		filePrefix = String.valueOf(testRunId) + '-';

		// Generate the file name for this aggregate output file
		fileName = filePrefix + getChartType();
		htmlFileName = fileName + GraphicsProvider.htmlFileExtension();
		outputFileName = fileName + GraphicsProvider.imageFileExtension();

		try {

			// Construct the html output file before generating graphical output file
			htmlFile = new File(imageFolder,htmlFileName);
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			htmlFile.createNewFile();

			// Create the file to write (generate) the image to
			imageFile = new File(imageFolder,outputFileName);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			imageFile.createNewFile();

		}catch (IOException e) {
			log.logException("Exception", e);
			if (!htmlFile.exists() && (imageFile == null || !imageFile.exists())) {
				log.logException(e);
				throw new NotInitializedException(e.getMessage());
			}
			// else, continue
		}

		// Setup the files such that they will be removed on normal program termination
        imageFile.deleteOnExit();
		htmlFile.deleteOnExit();

	}

	//**************************************************************************
	//	Method:			drillingCriteria
	//	Description:	Provides a shortcut to the drilling criteria of the
	//					data source.
	//--------------------------------------------------------------------------
	DrillingCriteria drillingCriteria() {

		DrillingCriteria dc = null;

		if (dataSource != null) {
			dc = dataSource.getDrillingCriteria();


		}else {
			log.logMessage("We can't get DrillingCriteria without a DataSource.");
		}

		return dc;
	}

	//**************************************************************************
	//	Method:			getChartType
	//	Description:	Returns the chart type for this aggregate statistic.
	//--------------------------------------------------------------------------
	protected abstract int getChartType();

	//**************************************************************************
	//	Method:			getHtmlFile
	//	Description:	Getter for html file variable.
	//--------------------------------------------------------------------------
	public File getHtmlFile() {
		return htmlFile;
	}

	//**************************************************************************
	//	Method:			getImageFile
	//	Description:	Getter for image file variable.
	//--------------------------------------------------------------------------
	public File getImageFile() {
		return imageFile;
	}

	//**************************************************************************
	//	Method:			getLog
	//	Description:	Getter for log variable.
	//--------------------------------------------------------------------------
	public BWServerLog getLog() {
		return log;
	}

	//**************************************************************************
	//	Method:			getMinimumSize
	//	Description:	Returns the minimum chart descriptor size
	//--------------------------------------------------------------------------
	public Dimension getMinimumSize() {
		return BWChartDescription.size;
	}

	//**************************************************************************
	//	Method:			getPreferredSize
	//	Description:	Returns the preferred chart descriptor size
	//--------------------------------------------------------------------------
	public Dimension getPreferredSize() {
		return BWChartDescription.size;
	}

	//**************************************************************************
	//	Method:			initChart
	//	Description:	Initialize the chart to a normal state.  Set dimensions,
	//					add components, etc...
	//--------------------------------------------------------------------------
	private void initChart(BWChartDataSource dataSource, HilightChartDescription chartDesc, BWServerLog log) {

		htmlFile = null;
		imageFile = null;

		// Set the object that will be used for all logging
		this.log = log;

		// Make sure references to the data are set properly!
		this.chartDesc = chartDesc;
		this.dataSource = dataSource;
		chart.getHeader().setVisible(true);

		// add header while chart is created
		if (dataSource != null) {
			((JLabel)chart.getHeader()).setText(dataSource.getHeader());
		}

		// Show the legend
		chart.getLegend().setVisible(true);

		// Make the chart visible
		makeDisplayable();
	}

	protected void makeDisplayable(){
		// Make the chart visible
		this.setLayout(new GridLayout(1,1));
		this.add(chart);

		window = new JWindow();
		GridBagLayout layout = new GridBagLayout();
		window.getContentPane().setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = c.gridy = c.gridwidth = c.gridheight = 0;
		c.fill = GridBagConstraints.BOTH;
		layout.setConstraints(this,c);
		window.getContentPane().add(this);
		window.pack();
		window.setVisible(true);
	}

	//**************************************************************************
	//	Method:			setOutputFile
	//	Description:	Sets the output file stream with created instances.
	//--------------------------------------------------------------------------
	void setOutputFile(File imageFile, File htmlFile) {
		this.imageFile = imageFile;
		this.htmlFile = htmlFile;
	}

	//**************************************************************************
	//	Method:			setState
	//	Description:	Set the state of the chart. (new or in process)  If
	//					a test is still running, we would like to refresh this
	//					chart periodically.
	//--------------------------------------------------------------------------
	 void setState( boolean state ) {
		m_newChart =  state ? state : IsTestRunning();
	}

	//**************************************************************************
	//	Method:			updateData
	//	Description:	Causes the data source to create the histogram and get
	//					the new chart data.
	//--------------------------------------------------------------------------
	public void updateData() {
		this.dataSource.updateData();
	}

	//**************************************************************************
	//	Method:			updateHtmlFile
	//	Description:	Writes HTML content to a file that can be viewed in a
	//					browser to show the appropriate chart.
	//--------------------------------------------------------------------------
	protected boolean updateHtmlFile() {

		// Declare local variables and set values
		PrintWriter writer = null;
		try {
			writer = new PrintWriter( new FileWriter( htmlFile) );
		}catch ( Exception ex ) {
			return false;
		}

		// Does the HTML file need to be refreshed?
		boolean stillRunning = IsTestRunning();

		// Determine the size of the associated image
		if (htmlFileContent.length() > 0) {
            htmlFileContent.delete(0, htmlFileContent.length());
        }
		Dimension size = chart.getSize();

		htmlFileContent.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"");
		htmlFileContent.append("   \"http://www.w3.org/TR/REC-html40/loose.dtd\">");
		htmlFileContent.append("<HTML><HEAD>");
		if (stillRunning) {
            htmlFileContent.append("<META HTTP-EQUIV=\"refresh\" CONTENT=\"5\">");
        }
		htmlFileContent.append("</HEAD><BODY BGCOLOR=\"#FFFFCC\">");
		htmlFileContent.append("<IMG SRC=\"/graphics/");
		htmlFileContent.append(imageFile.getName());
		htmlFileContent.append("\" ALT=\"\" WIDTH=\"");
		htmlFileContent.append((int)(size.getWidth()));
		htmlFileContent.append("\" HEIGHT=\"");
		htmlFileContent.append((int)(size.getHeight()));
		htmlFileContent.append("\" FRAMEBORDER=\"0\" ALIGN=\"middle\" hspace=\"0\" vspace=\"0\" marginwidth=\"0\" marginheight=\"0\">");
		htmlFileContent.append("</BODY></HTML>");
		writer.print( htmlFileContent.toString() );
		writer.close();

		// If we made it this far, it must be ok(success!)
		return true;
	}

	//**************************************************************************
	//	Method:			writeToFile
	//	Description:	Write the current chart contents to the appropriate file.
	//--------------------------------------------------------------------------
	public synchronized void writeToFile() {
		// Is this chart data still valid?
		if( !drillingCriteria().changed ) {
			return;
		}

		// Encode the chart image.
		if (imageFile != null) {
			try {
				this.encoder.encode(chart, imageFile);
			}catch (Exception e) {
				log.logMessage(e.getMessage());
				log.logException(e);
				return;
			}
		}

		// Update the HTML file used in conjunction with this file
		if ((htmlFile != null) && !updateHtmlFile()) {
            return;
      }
	  	drillingCriteria().changed = IsTestRunning();
	}
}
