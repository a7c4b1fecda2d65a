/*
 * Wraps a SecureRandom whose creation is deferred: nextBytes and getSecureRandom block until init
 * or setSeed builds it and wakes every waiter.
 */
package ice.ssl;

import java.security.SecureRandom;

/* Holds a SecureRandom that callers wait for until init() or setSeed() has run. */
final class RandomAdapter {
    SecureRandom internSecureRandom;

    private boolean initDone = false;

    public synchronized void nextBytes(byte[] bytes) {
	// An interrupt is swallowed and the wait resumes, so callers cannot be interrupted out of this
	// loop.
	while(!initDone)
	    try {
		wait();
	    } catch (InterruptedException e) {
	    }
	internSecureRandom.nextBytes(bytes);
    }

    public synchronized SecureRandom getSecureRandom() {
	while(!initDone)
	    try {
		wait();
	    } catch (InterruptedException e) {
	    }
	return internSecureRandom;	
    }

    public synchronized void init() {
	internSecureRandom = new SecureRandom();
	internSecureRandom.nextBytes(new byte[2]);
	initDone = true;
	notifyAll();	
    }

    public synchronized void setSeed(byte[] seed) {
	internSecureRandom = new SecureRandom(seed);
	internSecureRandom.nextBytes(new byte[2]);
	initDone = true;
	notifyAll();
    }
}
