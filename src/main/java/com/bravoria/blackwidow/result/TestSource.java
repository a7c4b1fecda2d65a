package com.bravoria.blackwidow.result;

import java.util.HashMap;

/**
 * A TestSource provides a collection of tests as a HashMap
 * 
 * The intention for this object is to provide a means for common access to all the tests
 * regardless of what is being asked for (running or current).<br>
 *
 */

public interface TestSource {
	public HashMap tests();
}
