// Stand-in for Firebase Performance Monitoring's OkHttp wrapper (the library is not served by the registry).
// Performance tracing is an outside service: this runs the call as it is, so the request goes out as it would
// without tracing.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
