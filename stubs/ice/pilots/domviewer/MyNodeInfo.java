// Stand-in for the browser core's DOM viewer (ice.pilots.domviewer): a tree entry holding a DOM node under its label.
package ice.pilots.domviewer;

class MyNodeInfo {

    Object node;
    private String label;

    MyNodeInfo(Object node, String label) {
        this.node = node;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
