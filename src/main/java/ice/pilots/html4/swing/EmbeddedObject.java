/*
 * A Viewport that hosts the pilot of an embedded applet or object element inside the document
 * layout. After setPilot it works in one of two modes. A lightweight LPilot gets no component and
 * is painted through draw. Any other pilot's component is wrapped in a MyContainer panel added to
 * the document panel, which syncLocation positions from the ObjectBox's absolute position. Width,
 * height and size go to whichever mode is in use, and read as 0 with neither.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;
import ice.pilots.html4.ThePilot;
import ice.storm.LPilot;
import ice.storm.Pilot;
import ice.storm.Viewport;
import ice.storm.ViewportLayoutManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

//////////////////////////////////////////
// A class that relates embedded applet/object element to a Pilot
// or to a heavyweight Component
//////////////////////////////////////////

class EmbeddedObject extends Viewport implements ObjectPainter {

    private ThePilot parentPilot;
    private DElement element;
    ObjectBox box;
    private Container docPanel;     /* The DocumentPanel instance */

    /**
     * Stays 0 until the first draw of an LPilot with positive width requests a reflow and repaint
     * instead of painting; every later draw paints the pilot.
     */
    private int reflowRequested = 0;

    EmbeddedObject(DElement elem, ThePilot pilot, String pilotClass, Container doc) {
        super(pilotClass);

        element = elem;
        parentPilot = pilot;
        docPanel = doc;

        // The viewport registers with the parent pilot's context as soon as it is built.
        parentPilot.getPilotContext().addViewportChild(this);
    }

    /** Destructor */
    public void dispose() {
        // The wrapper panel is detached from the document before references are cleared and the
        // superclass disposes.
        if (container != null) {
            Container parent = container.getParent();
            if (parent != null) {
                parent.remove(container);
            }
        }
        parentPilot = null;
        element = null;
        box = null;
        super.dispose();
    }

    /**
     * With a wrapper container nothing is drawn here, whether visible or not, since Swing paints
     * that component itself.
     */
    public void draw(Graphics g) {
        if (container != null) {
            if (container.isVisible()) {

                return;
            }
        } else if (pilot instanceof LPilot) {
            if (reflowRequested == 0 && getWidth() > 0) {
                box.reqReflow();
                box.reqRepaint();
                reflowRequested = 1;
            } else {
                ((LPilot) pilot).paint(g);
            }
        }
    }

    public ObjectBox getBox() {
        return box;
    }

    /**
     * Returns the parent pilot's context container, not the wrapper held in container.
     */
    public Container getContainer() {
        return parentPilot.getPilotContext().getContainer();
    }

    public int getHeight() {
        if (container != null) {
            return container.getSize().height;
        } else if (pilot instanceof LPilot) {
            return ((LPilot) pilot).getHeight();
        } else {
            return 0;
        }
    }

    public int getWidth() {
        if (container != null) {
            return container.getSize().width;
        } else if (pilot instanceof LPilot) {
            return ((LPilot) pilot).getWidth();
        } else {
            return 0;
        }
    }

    /**
     * Colours are ignored; the hosted pilot keeps its own.
     */
    public void setBackground(Color C) {
    }

    public void setBox(ObjectBox ebox) {
        box = ebox;
    }

    public void setForeground(Color C) {
    }

    /**
     * An LPilot replaces the current pilot directly, bypassing super.setPilot, so no component or
     * wrapper is created. Other pilots go through the superclass, and the wrapper is built only
     * once, when a component exists and no wrapper does yet.
     */
    public void setPilot(Pilot newPilot) {
        if (newPilot instanceof LPilot) {
            if (pilot != null) {
                removePilot();
            }
            pilot = newPilot;
        } else {
            super.setPilot(newPilot);
            if (pilotComponent != null && container == null) {
                MyContainer myc = new MyContainer(this);
                myc.setLayout(new ViewportLayoutManager(this));
                // Starts at 10 by 10 until the layout calls setSize.
                myc.setSize(10, 10);
                container = myc;
                container.add(pilotComponent);
                // Adding to the document panel and validating makes the component take part in
                // Swing layout and painting.
                docPanel.add(container);
                docPanel.validate();
            }
        }
    }

    public void setSize(int w, int h) {
        if (container != null) {
            container.setSize(w, h);

        } else if (pilot instanceof LPilot) {
            ((LPilot) pilot).setSize(w, h);
        }
    }

    ///////////////////////////////////////////
    // Nested Container Class
    ///////////////////////////////////////////
    public static class MyContainer extends JPanel implements Movable {

        private final EmbeddedObject owner;

        public MyContainer(EmbeddedObject obj) {
            owner = obj;
        }

        /**
         * Places the panel at the box's absolute position minus (x,y); for example, a box at
         * (200,300) with (0,100) lands at (200,200). With no box set, p stays (0,0) and the panel
         * moves to (-x,-y).
         */
        public void syncLocation(int x, int y) {
            Point p = new Point(0, 0);
            ObjectBox box = owner.box;
            if (box != null) {
                box.findAbsolutePosition(p);
            }
            setLocation(p.x - x, p.y - y);
        }
    }

    ///////////////////////////////////////////
    // End of Nested Container Class
    ///////////////////////////////////////////
    } // end of class EmbeddedObject
