/*
 * Static helpers that build query strings in a caller-owned StringBuffer, turn lists and form
 * options into String arrays, cut a string at the last occurrence of a marker, and print string
 * arrays one per line. The buffer helpers change the passed buffer in place. initBufWithQuery
 * clears it and starts with '?', and appendQueryToBuf adds each further pair with '&', so calling
 * them in that order gives "?a=1&b=2".
 */
package com.bravoria.blackwidow.servlet.util;

import com.bravoria.blackwidow.servlet.html.FormList;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class MiscUtils {

    /**
     * Neither key nor value is URL-encoded; both are appended exactly as given.
     */
    public static void appendQueryToBuf(StringBuffer sb, String key, String value) {
        sb.append('&').append(key).append('=').append(value);
    }

    /**
     * Any existing content is cleared first, so afterwards the buffer holds only src.
     */
    public static void initBufFromString(StringBuffer buf, String src) {
        if (buf.length() > 0) {
            buf.delete(0, buf.length());
        }
        buf.append(src);
    }

    public static void initBufWithQuery(StringBuffer sb, String key, String value) {
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        sb.append('?').append(key).append('=').append(value);
    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    public static String[] toStringArray(ArrayList arr) {
        String[] retVal = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            retVal[i] = (String) arr.get(i);
        }
        return retVal;
    }

    public static String[] toStringArray(FormList.Option[] options) {
        String[] values = new String[options.length];

        for (int i = 0; i < options.length; i++) {
            values[i] = options[i].getValue();
        }

        return (values);
    }

    /**
     * Cuts s just before the last occurrence of matching, e.g. trim("a.b.c", ".") gives "a.b". A
     * null s, or no match, returns s unchanged.
     */
    public static String trim(String s, String matching) {
        String subStr = s;

        if ((subStr == null) || (subStr.lastIndexOf(matching) < 0))
            return (subStr);

        subStr = s.substring(0, subStr.lastIndexOf(matching));

        return (subStr);
    }

    /**
     * A null array writes nothing.
     */
    public static void writeArrayToWriter(String[] cmap, PrintWriter out) throws IOException {
        if (cmap == null)
            return;

        for (int i = 0; i < cmap.length; i++) {
            out.println(cmap[i]);
        }
    }

}
