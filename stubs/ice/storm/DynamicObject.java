// Stand-in for the browser core (ice.storm): an object whose named values the script engine reads.
package ice.storm;

public interface DynamicObject {

    public Object getDynamicValue(String name, Object by);
}
