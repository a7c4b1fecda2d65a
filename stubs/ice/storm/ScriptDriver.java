// Stand-in for the browser core (ice.storm): the bridge a pilot offers a script engine to its content (an applet, a player).
package ice.storm;

public interface ScriptDriver {

    public void init(Pilot pilot);

    /** Joins the content to the script window given. */
    public void connect(Object window);

    public void dispose();
}
