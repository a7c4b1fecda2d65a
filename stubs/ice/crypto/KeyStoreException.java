// Stand-in for the ice.crypto KeyStoreException of the browser's crypto code: a key store operation failed.
package ice.crypto;

import java.security.GeneralSecurityException;

public class KeyStoreException extends GeneralSecurityException {
}
