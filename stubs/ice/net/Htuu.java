// Stand-in for the ice.net Htuu encoder of the browser core: Base64 of the "user:password" text for Basic authentication.
package ice.net;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class Htuu {
    static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
