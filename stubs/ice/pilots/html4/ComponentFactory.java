// Stand-in for the browser core's HTML pilot (ice.pilots.html4): the toolkit's maker of the painters of form controls and embedded objects.
package ice.pilots.html4;

public interface ComponentFactory {

    public ObjectPainter createFormControl(DElement elem);

    public ObjectPainter createEmbeddedObject(DElement elem, ThePilot pilot, String viewportName);
}
