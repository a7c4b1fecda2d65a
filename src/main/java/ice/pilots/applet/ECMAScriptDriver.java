/*
 * Links the applet pilot to the ECMAScript engine. ThePilot creates this driver by name and calls
 * init with itself; connect then points the element's Trampoline at the applet's viewer.
 * appletWindow goes the other way, from an applet to the script window of the document viewport
 * holding it.
 */
package ice.pilots.applet;

import ice.scripters.js.TheScripter;
import ice.storm.Pilot;
import ice.storm.PilotContext;
import ice.storm.ScriptDriver;
import ice.storm.Scripter;
import ice.storm.Trampoline;
import ice.storm.Viewport;

import java.applet.Applet;
import java.applet.AppletContext;

import org.mozilla.javascript.Scriptable;

public final class ECMAScriptDriver implements ScriptDriver {
    private ThePilot pilot;

    public ECMAScriptDriver() {
        super();
    }

    /**
     * Returns null when the applet's context is not an AppletViewer, when the ECMAScript scripter
     * is not TheScripter, or when the applet's viewport has no parent; otherwise it returns the
     * window for the parent viewport's id.
     */
    public static Scriptable appletWindow(Applet app) {
        AppletContext ctx = app.getAppletContext();
        if (!(ctx instanceof AppletViewer))
            return null;
        Pilot pilot = ((AppletViewer) ctx).pilot;
        PilotContext pilotContext = pilot.getPilotContext();
        Scripter ecmascriptEngine = pilotContext.getScripter("ECMAScript");
        if (!(ecmascriptEngine instanceof TheScripter))
            return null;
        TheScripter ecmascript = (TheScripter) ecmascriptEngine;
        Viewport self = (pilotContext.findViewportByName(pilot
                .getViewportId()));
        Viewport parent = self.getParent();
        if (parent == null)
            return null;
        return ecmascript.getJSWindow(parent.getId());
    }

    public void connect(Object target) {
        // Point the element's trampoline at this applet's stub
        Object domWindow = pilot.getPilotContext().getViewportProperty(
                "_element");
        if (domWindow != null
                && domWindow instanceof Trampoline)
            ((Trampoline) domWindow)
                    .setActualObject(pilot.getAppletStub());
    }

    public void dispose() {
    }

    /**
     * Must run before connect, which reads the pilot stored here; the cast accepts only an applet
     * pilot.
     */
    public void init(Pilot pilot) {
        this.pilot = (ThePilot) pilot;
    }
}
