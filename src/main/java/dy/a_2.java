package dy;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;

/**
 * Signpost's OAuth helpers under their shortened name.
 */
public final class a_2 {
    private a_2() {
    }

    /** Decodes a form-encoded string ("a=1&b=2") into parameters. */
    public static HttpParameters b(String form) {
        return OAuth.decodeForm(form);
    }
}
