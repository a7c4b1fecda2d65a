/*
 * Applet content handler. createComponent builds a BorderLayout panel and the viewer that fills
 * it, parse loads and starts the applet, and dispose queues the viewer's shutdown before the base
 * cleanup. createComponent must run first, since the other methods use the viewer it creates.
 */
package ice.pilots.applet;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.ScriptDriver;
import ice.storm.Scripter;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

public class ThePilot extends Pilot {
    private Panel appletPanel;
    AppletViewer viewer;

    public Component createComponent() {
        appletPanel = new Panel();
        appletPanel.setLayout(new BorderLayout());
        viewer = new AppletViewer(this, appletPanel);
        return appletPanel;
    }

    public void clear(String str) {
    }

    /**
     * Loads on the calling thread, pauses 200 ms, then queues init, which the handler follows with
     * start.
     */
    public void parse(ContentLoader cp) {
        viewer.loadApplet(cp);
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
        viewer.doStart();
    }

    public void dispose() {
        viewer.doStop();
        super.dispose();
    }

    public Applet getApplet() {
        return viewer.getAppletComponent();
    }

    AppletStub getAppletStub() {
        if (viewer != null)
            return viewer;
        else
            return null;
    }

    /**
     * Builds a class name from the scripter name, e.g. ECMAScript gives
     * ice.pilots.applet.ECMAScriptDriver; any failure to find, create or cast it returns null.
     */
    public ScriptDriver createScriptDriver(String name,
                                           Scripter scripter,
                                           String docType) {
        String driverName = "ice.pilots.applet." + name + "Driver";
        try {
            ScriptDriver ret = (ScriptDriver)
                    Class.forName(driverName).newInstance();
            ret.init(this);
            return ret;
        } catch (Exception ex) {
        }
        return null;
    }
}
