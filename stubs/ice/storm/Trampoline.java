// Stand-in for the browser core (ice.storm): a page element that hands script calls on to the object embedded for it, such as an applet.
package ice.storm;

import java.applet.AppletStub;

public interface Trampoline {

    public void setActualObject(AppletStub stub);
}
