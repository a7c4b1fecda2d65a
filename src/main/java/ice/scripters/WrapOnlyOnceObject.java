/*
 * Gives an object one scripting wrapper and scope, stored and reused.
 */
package ice.scripters;

public interface WrapOnlyOnceObject
{
    public boolean isWrapped();
    public Object getWrappedObject();
    public Object getWrapScope();
    public void setWrappedObject(Object w);
    public void setWrapScope(Object o);
}
