// Stand-in for the browser core's Swing toolkit (ice.pilots.html4.swing): the panel a page is drawn in, scrolled to sx, sy.
package ice.pilots.html4.swing;

import javax.swing.JPanel;

class DocPanel extends JPanel {

    /** The scroll position shown, and the one asked for. */
    int sx, sy, nsx, nsy;
    /** Layout passes to let go by before a repaint while the page is laid out. */
    int auto_delay_counter, max_auto_delay;

    DocPanel(DocView view) {
        setLayout(null);
    }

    void scroll(int x, int y) {
        nsx = x;
        nsy = y;
        if (x != sx || y != sy) {
            sx = x;
            sy = y;
            repaint();
        }
    }
}
