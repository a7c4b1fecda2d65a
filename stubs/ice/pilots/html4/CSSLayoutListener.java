// Stand-in for the browser core's HTML layout (ice.pilots.html4): a view told of the layout's changes; the layout that tells it isn't here.
package ice.pilots.html4;

public interface CSSLayoutListener {
}
