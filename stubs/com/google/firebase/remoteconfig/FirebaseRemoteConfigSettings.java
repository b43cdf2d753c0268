// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (the library is not served by the registry):
// the fetch settings that FirebaseRemoteConfigInfo hands back; nothing here sets any.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
}
