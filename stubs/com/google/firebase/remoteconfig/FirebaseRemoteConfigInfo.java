// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (the library is not served by the registry):
// the state of the last fetch, as app.remoteconfig.FetchInfo keeps it.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    long getFetchTimeMillis();

    int getLastFetchStatus();

    FirebaseRemoteConfigSettings getConfigSettings();
}
