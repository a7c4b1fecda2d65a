/*
 * Record for one scheduled script callback, filled in by TimerService.
 */
package ice.scripters;

public final class TimerObj {
	public Object theFunction;
	public Object theScope;
	public Object[] theArgs;
	public int interval;
	/**
	 * Milliseconds since the epoch; -1 makes the next polling pass set it to the current time.
	 */
	public long lastFired;
	public boolean isInterval; // not timeout
	public int ID;
}
