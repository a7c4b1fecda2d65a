/*
 * Keeps frame windows in order with a parallel vector of their names, so scripts reach a frame by
 * index through item or by name through getDynamicValue. addFrame and removeFrame change both
 * vectors together, keeping them aligned index for index.
 */
package ice.scripters;

import ice.storm.DynamicObject;

import java.util.Vector;

public final class FramesList implements DynamicObject {

	private Vector frames;
	/**
	 * Names are captured when a frame is added, so a later rename of the window is not seen here.
	 */
	private Vector names;

	public FramesList() {
		frames = new Vector();
		names = new Vector();
	}

	public void addFrame(WindowObj win) {
		frames.addElement(win);
		names.addElement(win.getName());
	}

	public void removeFrame(WindowObj win) {
		int index = frames.indexOf(win);
		if (index > -1) {
			frames.removeElementAt(index);
			names.removeElementAt(index);
		}
	}

	public Object item(int itemIndex) {
		// An index at or past the end gives null; a negative one reaches elementAt, which throws.
		if (frames.size() <= itemIndex)
			return null;
		else
			return frames.elementAt(itemIndex);
	}

	//DynamicObject

	public Object getDynamicValue(String name, Object scope) {
		// With duplicate names the first frame added wins; an unknown name gives NOT_FOUND.
		int index = names.indexOf(name);
		if (index > -1)
			return frames.elementAt(index);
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
		return frames.size();
	}

	//Conversion to String (we provide toString to be nice)

	public String toString() {
		return "[Frameslist: " + getLength() + "]";
	}

}
