// Stand-in for the ice.net AuthenticationListener interface of the browser core: receives AuthenticationManager's requests for credentials.
package ice.net;

import java.util.EventListener;

public interface AuthenticationListener extends EventListener {
    void onAuthenticationEvent(AuthenticationEvent e);
}
