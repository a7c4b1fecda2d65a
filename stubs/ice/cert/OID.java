// Stand-in for the ice.cert OID table of the browser's certificate code: keeps the arcs and names an OID by its dotted form; the table's numeric ids are not rebuilt, so every OID has oidID -1 (algorithms and wrappers go unrecognised).
package ice.cert;

import java.util.Arrays;

public class OID {
    public int oidID = -1;
    public String oidName;
    private int[] arcs;

    private OID(int[] arcs) {
	this.arcs = arcs.clone();
	StringBuffer name = new StringBuffer();
	for (int i = 0; i < arcs.length; i++) {
	    if (i > 0)
		name.append('.');
	    name.append(arcs[i]);
	}
	oidName = name.toString();
    }

    public static OID parse(int[] arcs) {
	return new OID(arcs);
    }

    public boolean equals(Object ob) {
	return (ob instanceof OID) && Arrays.equals(arcs, ((OID) ob).arcs);
    }

    public int hashCode() {
	return Arrays.hashCode(arcs);
    }
}
