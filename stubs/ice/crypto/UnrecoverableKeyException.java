// Stand-in for the ice.crypto UnrecoverableKeyException of the browser's crypto code: a stored key cannot be given back with the password offered.
package ice.crypto;

import java.security.GeneralSecurityException;

public class UnrecoverableKeyException extends GeneralSecurityException {
}
