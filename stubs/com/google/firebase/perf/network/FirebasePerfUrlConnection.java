// Stand-in for Firebase Performance Monitoring's URL connection wrapper (the library is not served by the
// registry). Performance tracing is an outside service: this hands the connection back unchanged, so the
// requests run as they would without tracing.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
