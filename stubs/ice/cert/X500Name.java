// Stand-in for the ice.cert X500Name of the browser's certificate code: the attribute name/value pairs of a distinguished name, in order.
package ice.cert;

import java.util.Vector;

public class X500Name {
    private Vector names = new Vector();
    private Vector values = new Vector();

    public void addElement(String name, String value) {
	names.addElement(name);
	values.addElement(value);
    }
}
