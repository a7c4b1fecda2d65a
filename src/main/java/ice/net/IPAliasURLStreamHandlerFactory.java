/*
 * Maps protocol names to handler class names once, when the class is loaded, so http goes to the
 * alias-aware handler while https keeps the standard HttpsURLStreamHandler. Mail and news share
 * one handler. Because registration happens in the static block, it is done before any constructor
 * runs.
 */
package ice.net;

public class IPAliasURLStreamHandlerFactory extends URLStreamHandlerFactory {
	static {
		URLStreamHandlerFactory.
			addStreamHandler("http", "ice.net.IPAliasHttpURLStreamHandler");
		URLStreamHandlerFactory.
			addStreamHandler("https", "ice.net.HttpsURLStreamHandler");
		URLStreamHandlerFactory.
			addStreamHandler("mailto", "ice.net.mailto.Handler");
			
			addStreamHandler("news", "ice.net.mailto.Handler");

		addStreamHandler("dom", "ice.pilots.domviewer.Handler");
		addStreamHandler("sitemap", "ice.pilots.sitemap.Handler");
		addStreamHandler("about", "ice.net.about.Handler");
		addStreamHandler("doc", "ice.net.about.Handler");
		addStreamHandler("doc", "ice.net.doc.Handler");
	}
	public IPAliasURLStreamHandlerFactory(){
		System.err.println("blackwidow.record.IPAliasURLStreamHandlerFactory created");
	}
}
