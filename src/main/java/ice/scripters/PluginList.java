/*
 * Holds plugin entries with a parallel name vector, read by index through item or by name through
 * getDynamicValue. The vectors are private and no method adds to them, so a new list has length 0
 * and lookups give null or NOT_FOUND.
 */
package ice.scripters;

import java.util.Vector;

public final class PluginList {

	private Vector plugins;
	private Vector names;

	public PluginList() {
		plugins = new Vector();
		names = new Vector();
	}

	public void refresh(boolean reload) {
	}

	public Object item(int itemIndex) {
		// An index at or past the end gives null.
		if (plugins.size() <= itemIndex)
			return null;
		else
			return plugins.elementAt(itemIndex);
	}

	public Object getDynamicValue(String name, Object scope) {
		// The first matching name wins; an unknown one gives NOT_FOUND.
		int index = names.indexOf(name);
		if (index > -1)
			return plugins.elementAt(index);
		else
			return Constants.NOT_FOUND;
	}

	public boolean setDynamicValue(String name, Object scope, Object value) {
		return false;
	}

	public boolean hasDynamicValue(String name, Object obj) {
		return false;
	}

	//Some JavaScript specific methods

	public int getLength() {
		return plugins.size();
	}

	//Conversion to String (we provide toString to be nice)

	public String toString() {
		return "[Plugin list: " + getLength() + "]";
	}

}
