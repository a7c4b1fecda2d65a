// Stand-in for the ice.crypto provider class of the browser's crypto code: a provider that registers no algorithm.
package ice.crypto;

import java.security.Provider;

public class ICEsoft extends Provider {
    public ICEsoft() {
	super("ice.crypto", "1.0", "stand-in provider, no algorithms");
    }
}
