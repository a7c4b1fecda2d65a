/*
 * Runs script timers on a thread started by the constructor. addTimer, both remove methods and
 * each polling pass of run synchronize on this object, so the list never changes during a pass.
 * Every 50 ms run checks each timer and hands due ones to the subclass's fire while still holding
 * the lock. One-shot timers are removed before firing; repeating ones restart their clock.
 */
package ice.scripters;

import java.util.Vector;

public abstract class TimerService extends Thread {

	private boolean active = false;

	private Vector theTimers = new Vector(5);
	/**
	 * IDs start at 0 and rise by one per timer, and callers keep them for removal.
	 */
	private int nextTimerID;

	public TimerService() {
		active = true;
		start();
	}

	public synchronized int addTimer(
			Object func,
			int interval,
			Object scope,
			Object[] args,
			boolean isInterval) {

		TimerObj newTimer = new TimerObj();
		newTimer.theFunction = func;
		newTimer.theScope = scope;
		newTimer.interval = interval;
		// Timing counts from when the timer is added, e.g. interval 1000 fires on the first pass
		// at least 1000 ms later.
		newTimer.lastFired = System.currentTimeMillis();
		newTimer.isInterval = isInterval;
		newTimer.ID = nextTimerID++;
		newTimer.theArgs = args;
		theTimers.addElement(newTimer);
		return newTimer.ID;
	}

	public synchronized void removeTimerById(int id) {
		int theSize = theTimers.size();
		// Only the first timer with the ID is removed; an unknown ID does nothing.
		for (int i = 0; i < theSize; i++) {
			TimerObj t = (TimerObj) theTimers.elementAt(i);
			if (t.ID == id) {
				theTimers.removeElementAt(i);
				break;
			}
		}
	}

	public synchronized void removeTimersForScope(Object scope) {
		// walk backwards so removals don't skip the following timer
		for (int i = theTimers.size() - 1; i >= 0; i--) {
			TimerObj obj = (TimerObj) theTimers.elementAt(i);
			if (obj.theScope == scope)
				theTimers.removeElementAt(i);
		}
	}

	public void run() {
		while (active) {
			synchronized (this) {
				for (int i = 0; i < theTimers.size(); i++) {
					TimerObj theTimer = (TimerObj) theTimers.elementAt(i);
					long now = System.currentTimeMillis();

					if (theTimer.lastFired == -1) {
						// a start value
						theTimer.lastFired = now;
					} else if (now - theTimer.lastFired >= theTimer.interval) {
						if (!theTimer.isInterval) {
							theTimers.removeElementAt(i);
							// Stepping back keeps the loop from skipping the timer that shifted
							// into slot i.
							i--;
						} else
							theTimer.lastFired = now;

						// fire runs inside the lock, so other threads calling add or remove wait
						// until the pass ends.
						fire(theTimer);
					}
				}
			}
			try {
				// The 50 ms sleep bounds how late a due timer can fire.
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}
	}

	protected abstract void fire(TimerObj obj);
}
