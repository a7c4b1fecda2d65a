// Stand-in for the browser core's Swing toolkit (ice.pilots.html4.swing): a heavyweight panel under the page, for pages with heavyweight embedded components.
package ice.pilots.html4.swing;

import java.awt.Panel;

class HeavyPanel extends Panel {
}
