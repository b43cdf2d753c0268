package ny;

import okhttp3.internal.http.HttpMethod;

/**
 * okhttp3's HttpMethod under its shortened name: e() is requiresRequestBody.
 */
public final class f_2 {
    private f_2() {
    }

    public static boolean e(String method) {
        return HttpMethod.requiresRequestBody(method);
    }
}
