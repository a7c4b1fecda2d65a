// Stand-in for the ice.net AuthenticationEvent of the browser core: tells listeners that a realm asks for credentials.
package ice.net;

import java.util.EventObject;

public class AuthenticationEvent extends EventObject {
    private int id;
    private Authentication authentication;

    public AuthenticationEvent(int id, Authentication authentication, AuthenticationManager source) {
        super(source);
        this.id = id;
        this.authentication = authentication;
    }
}
