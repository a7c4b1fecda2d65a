// Stand-in for the ice.net Util class of the browser core: parses the date formats HTTP headers and cookies use.
package ice.net;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class Util {
    // RFC 1123, RFC 850, the Netscape cookie form and asctime
    private static final String[] PATTERNS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz",
        "EEEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE, dd-MMM-yyyy HH:mm:ss zzz",
        "EEE MMM d HH:mm:ss yyyy"
    };

    /**
     * Returns null when the text is null or in none of the formats.
     */
    static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        for (int i = 0; i < PATTERNS.length; i++) {
            SimpleDateFormat f = new SimpleDateFormat(PATTERNS[i], Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) {
                return d;
            }
        }
        return null;
    }
}
