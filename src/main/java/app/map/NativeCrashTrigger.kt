/*
 * Delegates straight to the native CrashMeCpp entry point.
 */
package app.map

import com.garmin.nativemapengine.CrashMeCpp

internal fun crash() {
    CrashMeCpp.createNativeCallstackThenCrash()
}
