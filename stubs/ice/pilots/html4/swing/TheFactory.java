// Stand-in for the browser core's Swing toolkit (ice.pilots.html4.swing): the toolkit of one page, holding its document, layout and view.
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSLayout;
import ice.pilots.html4.DDocument;

public class TheFactory {

    DDocument theDocument;
    CSSLayout cssLayout;
    DocView docView;
}
