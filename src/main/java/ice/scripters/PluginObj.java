/*
 * Plain holder for a plugin's name, filename, description and length as package-visible strings.
 */
package ice.scripters;

public class PluginObj {

	String name;
	String filename;
	String description;

	String length;

	public PluginObj() {
	}
}
