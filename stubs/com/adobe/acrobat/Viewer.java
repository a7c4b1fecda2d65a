// Stand-in for the PDF viewer bean (com.adobe.acrobat.Viewer): a panel that names the document it was given and its zoom; it renders no PDF.
package com.adobe.acrobat;

import java.awt.Graphics;
import java.awt.Panel;
import java.io.InputStream;

public class Viewer extends Panel {

    private String document;
    private double zoom = 1.0;

    public Viewer(boolean withToolbar) {
    }

    public void activate() {
    }

    public void deactivate() {
        document = null;
    }

    public void setDocumentURL(String url) {
        document = url;
        repaint();
    }

    /** The document read from a stream, or none for null. */
    public void setDocumentInputStream(InputStream in) {
        document = (in == null) ? null : "(stream)";
        repaint();
    }

    public void zoomTo(double zoom) {
        this.zoom = zoom;
        repaint();
    }

    public void paint(Graphics g) {
        if (document != null)
            g.drawString("PDF " + document + " at " + Math.round(zoom * 100) + " %", 10, 20);
    }
}
