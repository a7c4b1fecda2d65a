/*
 * Sentinel results that scripting objects return for undefined, missing, unimplemented or null
 * values.
 */
package ice.scripters;

public final class Constants {

	/**
	 * Each is a distinct object, so an identity check separates it from an equal string.
	 */
	public static final Object UNDEFINED = new String("undefined");
	public static final Object NOT_FOUND = new String("<NOT_FOUND>");
	public static final Object NOT_IMPL = new String("<NOT_IMPLEMENTED>");
	public static final Object NULL_OBJECT = new String("<NULL>");

}
