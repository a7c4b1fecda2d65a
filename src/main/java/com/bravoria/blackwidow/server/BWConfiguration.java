/*
 * Holds the names of site options for charts and the console, and reads or writes an option by
 * passing the call to WebsiteHandler's static site-option methods, which may throw parse and I/O
 * exceptions. The private constructor keeps the class from being instantiated.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

public class BWConfiguration {

	public static final String CHART_CLIENT_INTERVAL = "ChartClientInterval";
	public static final String CHART_DATA_INTERVAL = "ChartDataInterval";
	public static final String CHART_HEIGHT = "ChartHeight";
	public static final String CHART_WIDTH = "ChartWidth";
	//Console Options
	public static final String BASE_SERIES_COLOR = "BaseSeriesColor";
	public static final String HILIGHT_SERIES_COLOR = "HilightSeriesColor";
	public static final String HILIGHT_SERIES_LABEL = "HilightSeriesLabel";
	public static final String DOCUMENT_ROOT_DIR = "DocumentRootDir";

	private BWConfiguration() {
	}

	public static String getOption(String name)
		throws SAXException, IOException {
		return WebsiteHandler.getSiteOption(name);
	}

	public static void setOption(String name, String value)
		throws SAXException, IOException {
		WebsiteHandler.setSiteOption(name, value);
	}

}
