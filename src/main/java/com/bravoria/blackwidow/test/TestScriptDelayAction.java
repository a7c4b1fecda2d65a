/*
 * Represents a pause between steps. The nominal delay in milliseconds becomes a window of plus or
 * minus percent (20) of itself. play sleeps for a random point in that window, drawn from a Random
 * seeded with the millisecond part of the clock at construction. Random.nextInt is reached through
 * reflection and cached in a transient field, so a deserialized copy looks it up again on first
 * use.
 */
package com.bravoria.blackwidow.test;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLDocument;

/**
 * TestScriptDelayAction class contains all information and utility methods needed to
 * record and play delay or pause between other actions
 */
public class TestScriptDelayAction
	extends TestScriptAction
	implements Serializable, Cloneable {

	// time in MILLIseconds
	private long delay = 0;
	private Random random = null;
	private int percent = 20;

	/**
	 * Set by setDelayRange: for a delay of 1000 with percent 20, delayStart is 800 and delayRange
	 * is 400, so nextInt(400) yields sleeps of 800 to 1199 ms.
	 */
	private long delayRange = 0;
	private long delayStart = 0;
	private long seed = 0;
	private String title = "";
	private transient Method nextInt = null;
	private boolean firstTime = true;
	private String pageName = "";
	// cached java.util.Random class, looked up on first use
	static Class randomClass;

	public TestScriptDelayAction(String title, long delay) {
		super();
		initialize(delay);
		this.title = title;
		getOptions().setName(title);
	}

	public TestScriptDelayAction(Element actionElement) {
		super(actionElement);
		pageName = actionElement.getAttribute("user_page");
		title = actionElement.getAttribute("page");
		// parseLong throws NumberFormatException when "for" is absent (empty) or not a number;
		// negative values are clamped to 0 by initialize.
		long delay = Long.parseLong(actionElement.getAttribute("for"));
		initialize(delay);
		if (pageName.equals("")) {
			getOptions().setName(title);
		} else {
			getOptions().setName(pageName);
		}
	}


	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String clazz) {
		try {
			return Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public Object clone() {
		return super.clone();
	}
	public long getDelay() {
		return delay;
	}
	/**
	 * Looks up nextInt on the first call or whenever the cached Method is null. Any failure is
	 * swallowed and the plain delay is returned. For example, a delay under 5 ms gives delayRange
	 * 0, nextInt(0) throws, and the nominal value is used.
	 */
	public long getRandomDelay() {
		long longDelay = delay;
		Object result = null;
		try {
			if (firstTime || nextInt == null) {
				Class params[] = { Integer.TYPE, };
				nextInt =
					(((randomClass != null)
						? randomClass
						: (randomClass = classForName("java.util.Random")))
							.getMethod("nextInt",
					params));
			}
			if (nextInt != null) {
				Object args[] = { new Integer((int) delayRange), };
				result = nextInt.invoke(random, args);
				longDelay = delayStart + ((Integer) result).intValue();
			}
		} catch (Exception e) {
		} finally {
			firstTime = false;
		}
		return longDelay;
	}
	private void initialize(long timeValue) {
		if (timeValue < 0) {
			delay = 0;
		} else {
			delay = timeValue;
		}
		//XXX - consider to move setDelayRange and SEED to execute,
		// instead of the working here and in getter
		setDelayRange();
		seed();
	}
	public void persist(String fileName) throws Exception {
		PersistenceFacade persistenceFacade =
			PersistenceFacade.getInstance(fileName);
		Element browseElement = persistenceFacade.createElement("browse");
		super.persist(browseElement);
		browseElement.setAttribute("page", title);
		browseElement.setAttribute("for", String.valueOf(delay));
		persistenceFacade.addElement(browseElement);
	}
	/**
	 * Always reports success; on interruption the thread's interrupt flag is set again so callers
	 * can still see it.
	 */
	public boolean play(HTMLDocument document) {
		long sleepFor = getRandomDelay();
		try {
			Thread.currentThread().sleep(sleepFor);
		} catch (InterruptedException e) {
			System.err.println(
				"Delay:execute:Thread "
					+ Thread.currentThread().getName()
					+ " interrupted");
			Thread.currentThread().interrupt();
		}

		return true;
	}
	private synchronized void seed() {
		// Suspends the current thread for 5 mSecs, so the random number
		// is seeded from a fresh millisecond time value.
		try {
			Thread.currentThread().sleep(5);
		} catch (Exception ex) {
		}
		seed = System.currentTimeMillis();
		// keep only the millisecond part of the time value
		seed = seed - ((seed / 1000) * 1000);
		random = new Random(seed);
	}
	private void setDelayRange() {
		// Integer arithmetic: a delay of 4 gives delayStep 0, while a delay of 5 gives delayStep 1
		// and delayRange 2.
		long delayStep = (delay * percent) / 100;
		delayRange = delayStep * 2;
		delayStart = (delay * (100 - percent)) / 100;
	}
	/**
	 * A delay of 1500 prints as 1.5 seconds; a zero or negative delay prints as 0.0.
	 */
	public String toString() {
		String pageName = new StringBuffer("\"").append(title).append("\"").toString();
		float seconds = 0;
		if (delay > 0) {
			seconds = delay / 1000f;
		}
		return new StringBuffer("Browse ").append(pageName).append(" for ")
			.append(seconds)
			.append(" seconds")
			.toString();
	}
}
