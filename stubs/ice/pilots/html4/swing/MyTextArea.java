// Stand-in for the browser core's Swing toolkit (ice.pilots.html4.swing): the text area of a textarea control, whose keys go to the page's DOM events.
package ice.pilots.html4.swing;

import javax.swing.JTextArea;

class MyTextArea extends JTextArea {

    MyTextArea(int rows, int cols, DomEventAdapter adapter) {
        super(rows, cols);
        if (adapter != null)
            addKeyListener(adapter);
    }
}
