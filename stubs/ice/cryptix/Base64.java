// Stand-in for ice.cryptix.Base64 (the browser maker's Base64 helper): tells armoured text from binary DER, strips the BEGIN/END marker lines and decodes through java.util.Base64.
package ice.cryptix;

import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

public class Base64 {
    // Text only: DER always holds length or tag bytes outside printable ASCII
    public static boolean isBase64(byte[] data) {
	if (data.length == 0)
	    return false;
	for (int i = 0; i < data.length; i++) {
	    int b = data[i] & 0xFF;
	    if ((b < 0x20 || b > 0x7E) && b != '\r' && b != '\n' && b != '\t')
		return false;
	}
	return true;
    }

    public static byte[] removeMarkers(byte[] data) {
	StringBuffer res = new StringBuffer();
	StringTokenizer lines = new StringTokenizer(new String(data, StandardCharsets.ISO_8859_1), "\r\n");
	while (lines.hasMoreTokens()) {
	    String line = lines.nextToken().trim();
	    if (!line.startsWith("-----"))
		res.append(line);
	}
	return res.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // Throws IllegalArgumentException on a character outside the Base64 alphabet
    public static byte[] decode(byte[] data) {
	return java.util.Base64.getDecoder().decode(data);
    }
}
