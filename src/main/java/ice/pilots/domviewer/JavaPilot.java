/*
 * Pilot that displays the DOM of another viewport's HTML document in a DOMWindow. createComponent
 * must run before parse, because parse uses the window it creates. parse stores the loader URL,
 * and getRootNode uses that URL to find the viewport whose document is shown.
 */
package ice.pilots.domviewer;

import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.PilotContext;
import ice.storm.Viewport;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Element;

public class JavaPilot extends Pilot {

    DOMWindow the_window;
    URL loc;
   
    public Component createComponent() {
	the_window= new DOMWindow(this);
	return the_window;
    }

    public void parse(ContentLoader aLoader) throws IOException {
	loc = aLoader.getURL();
	the_window.createNodes();
	context.firePropertyChange("location", null, aLoader.getLocation());
    }

    /**
     * The viewport name is whatever follows the first colon when it is the fourth character, and
     * otherwise everything from the seventh character on. Returns null when no viewport has that
     * name or when its pilot is not an html4 ThePilot.
     */
    Element getRootNode() {
	PilotContext ctx = getPilotContext();
	String sname = null;
	String locStr = loc.toString();
	if (locStr.charAt(3) == ':') {
	    sname = locStr.substring(4);
	} else {
	    sname = locStr.substring(6);
	}
	Viewport vwp = ctx.findViewportByName(sname);
	if (vwp == null) {
	    System.out.println("Unable to find viewport:"+sname);
	    return null;
	}
	Pilot p = vwp.getPilot();
	if (p instanceof ThePilot) {
	    ThePilot tp = (ThePilot)p;
	    return tp.getDocument().getDocumentElement();
	}
	return null;
    }

}
