/*
 * Shows a PDF through an Acrobat Viewer component and fits it into the Pilot lifecycle.
 * createComponent builds and activates the viewer once. parse points the viewer at the loader's
 * location, then announces location and title through the context. setZoom maps the 256-based zoom
 * onto the viewer's fractional scale, and dispose detaches the document and deactivates the
 * viewer.
 */
package ice.pilots.pdf;

import com.adobe.acrobat.Viewer;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.ScriptDriver;
import ice.storm.Scripter;

import java.awt.Component;
import java.io.IOException;

public class ThePilot extends Pilot {

    Viewer acrobat;

    public ScriptDriver createScriptDriver(String language, Scripter scripter, String code) {
        // The language picks the driver class, e.g. "JavaScript" gives
        // "ice.pilots.pdf.JavaScriptDriver"; any failure to load, create, cast or init it returns
        // null.
        String className = "ice.pilots.pdf." + language + "Driver";
        try {
            ScriptDriver driver = (ScriptDriver) Class.forName(className).newInstance();
            driver.init(this);
            return driver;
        } catch (Exception ex) {
        }
        return null;
    }

    public Component createComponent() {
        // The viewer is reused across calls; if the constructor throws, the field stays null and a
        // later call tries again.
        if (acrobat == null) {
            try {
                acrobat = new Viewer(true);
                acrobat.activate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return acrobat;
    }

    public void clear(String title) {
    }

    public void parse(ContentLoader loader) throws IOException {
        try {
            // Any failure here, including no viewer having been built yet, surfaces as an
            // IOException naming the location.
            acrobat.setDocumentURL(loader.getLocation());
        } catch (Exception ex) {
            throw new IOException("Acrobat: Could not load " + loader.getLocation());
        }
        context.firePropertyChange("location", null, loader.getLocation());
        context.firePropertyChange("title", null, "Displaying " + loader.getLocation());
    }

    public void setZoom(int zoomFactor) {
        super.setZoom(zoomFactor);
        double factor = zoomFactor;
        try {
            // A factor of 256 is unscaled, so 384 becomes 1.5; viewer errors are ignored.
            acrobat.zoomTo(factor / 256.0);
        } catch (Exception ex) {
        }
    }

    public void dispose() {
        try {
            // Errors here are swallowed so disposal always goes on to the superclass and
            // deactivation.
            acrobat.setDocumentInputStream(null);
        } catch (Exception ex) {
        }
        super.dispose();
        if (acrobat != null) {
            acrobat.deactivate();
        }
        // Clearing the field lets a later createComponent build a fresh viewer.
        acrobat = null;
    }

}
