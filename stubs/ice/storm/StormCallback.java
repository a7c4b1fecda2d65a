// Stand-in for the browser core (ice.storm): the host program's side of the core, told about each top-level viewport.
package ice.storm;

import java.awt.Container;

public interface StormCallback {

    public void init(StormBase base);

    public Container createTopLevelContainer(Viewport viewport);

    public void disposeTopLevelContainer(Viewport viewport);

    public void message(Viewport viewport, String msg);

    public boolean confirm(Viewport viewport, String msg);

    public String prompt(Viewport viewport, String msg, String def);
}
