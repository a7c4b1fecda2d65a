/*
 * Answers script queries about the browser and host. The application name and version can be
 * overridden by the ice.browser.appName and ice.browser.appVersion system properties, and the user
 * agent is built from the code name and that version. Platform and language come from the JVM, and
 * mimeTypes and plugins share one PluginList created on first use. The wrap fields hold a wrapper
 * and scope for the scripting layer.
 */
package ice.scripters;

import java.util.Locale;

public final class NavigatorObj implements WrapOnlyOnceObject {

	/**
	 * Fallbacks used only when the matching system property is unset.
	 */
	private static final String defaultAppName = "Microsoft Internet Explorer";
	private static final String defaultAppVersion = "5.0 (compatible; MSIE 4.0; MSIE 5.0; ICEBrowser; compatible; Netscape; Win98; I)";

	private PluginList pluginList;
        private Object _wrapValue;
        private Object theScope;

//properties

	public String getAppCodeName() {
		return "Mozilla";
	}

	public String getAppName() {
		//NOT TRUE! (is there a generic name for 'within Netscape'?)
		return System.getProperty("ice.browser.appName", defaultAppName);
	}

	public String getAppVersion() {
		//NOT TRUE! (is there a generic name for 'within Netscape'?)
		return System.getProperty("ice.browser.appVersion", defaultAppVersion);
	}

	public String getLanguage() {
		// Gives the locale's Java form, e.g. "en_US" with an underscore.
		return Locale.getDefault().toString();
	}

	public Object getMimeTypes() {
		// Shares the list with getPlugins, so whichever getter runs first creates it.
		if (pluginList == null) {
			pluginList = new PluginList();
		}
		return pluginList;
	}

	public String getPlatform() {
		// The OS name, version and architecture are joined with single spaces.
		return System.getProperty("os.name") + " " +
			System.getProperty("os.version") + " " +
			System.getProperty("os.arch");
	}

	public Object getPlugins() {
		if (pluginList == null) {
			pluginList = new PluginList();
		}
		return pluginList;
	}

	public String getUserAgent() {
		// With no override this gives "Mozilla/5.0 (compatible; ...".
		return getAppCodeName() + "/" + getAppVersion();
	}

	public boolean javaEnabled() {
		return true;
	}

//Undocumented JavaScript

	public Object preference() {
		return Constants.UNDEFINED;
	}

	public boolean taintEnabled() {
		return false;
	}

        //WrapOnlyOnceObject interface
        
        public boolean isWrapped() {
          if(_wrapValue == null) return false;
          return true;
        }

        public Object getWrappedObject() {
          return _wrapValue;
        }

        public void setWrappedObject(Object obj) {
          _wrapValue = obj;
        }

        public Object getWrapScope() {
          return theScope;
        }

        public void setWrapScope(Object scope) {
          theScope = scope;
        }


}
