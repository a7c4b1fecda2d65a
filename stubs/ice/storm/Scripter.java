// Stand-in for the browser core (ice.storm): a script engine of the core, one per language, loaded by class name.
package ice.storm;

public interface Scripter {

    public void init(StormBase base);

    /** The script window of the viewport, or null. */
    public Object getWindow(String viewportId);

    /** Runs src in the window of the pilot's viewport; the result, or the exception thrown. */
    public Object eval(Object context, String src, String label, int line, Pilot pilot);
}
