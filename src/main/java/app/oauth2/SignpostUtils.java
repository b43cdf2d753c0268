/*
 * String helpers for OAuth request signing: percent-encoding that leaves only unreserved
 * characters readable, form-style parameter parsing into HttpParameters, null-tolerant URL
 * decoding, and a debug print. Every method is static, and the only shared state is the one
 * encoder.
 */
package app.oauth2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import oauth.signpost.http.HttpParameters;

import com.google.gdata.util.common.base.PercentEscaper;

public class SignpostUtils {

    /**
     * Letters, digits and -._~ pass through unchanged and every other character is
     * percent-encoded. With the false flag, a space becomes %20 rather than +.
     */
    public static final PercentEscaper PERCENT_ENCODER = new PercentEscaper("-._~", false);

    public static void logDebug(String tag, String message) {
        // Printing happens whenever a debug system property exists, whatever its value.
        if (System.getProperty("debug") != null) {
            System.out.println("[SIGNPOST] " + tag + ": " + message);
        }
    }

    /**
     * Parses parameters encoded according to the "application/x-www-form-urlencoded" MIME type.
     */
    public static HttpParameters parseParameters(String parameterString) {
        HttpParameters httpParameters = new HttpParameters();
        if (isEmpty(parameterString)) {
            return httpParameters;
        }
        // Only the first = splits key from value. For example, "a=1&b&k=x=y" gives a to "1", b to
        // null and k to "x=y".
        for (String pair : parameterString.split("\\&")) {
            int equals = pair.indexOf('=');
            String key;
            String value;
            if (equals < 0) {
                key = urlDecode(pair);
                value = null;
            } else {
                key = urlDecode(pair.substring(0, equals));
                value = urlDecode(pair.substring(equals + 1));
            }
            httpParameters.put(key, value);
        }
        return httpParameters;
    }

    public static String urlDecode(String value) {
        try {
            // Null becomes an empty string. A + decodes to a space, and a malformed % sequence
            // makes URLDecoder throw IllegalArgumentException.
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this rethrow is not expected to run.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static String percentEncode(String value) {
        if (value == null) {
            // Null encodes to an empty string, matching how urlDecode treats null.
            return "";
        }
        return PERCENT_ENCODER.escape(value);
    }
}
