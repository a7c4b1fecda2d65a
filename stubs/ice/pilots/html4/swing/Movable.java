// Stand-in for the browser core's HTML layout (ice.pilots.html4.swing): a component that the layout moves along as the page scrolls; the layout that moves it isn't here.
package ice.pilots.html4.swing;

public interface Movable {
}
