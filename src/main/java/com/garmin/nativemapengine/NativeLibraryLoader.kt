/*
 * Loads the mapengine native library so its JNI functions can resolve.
 */
package com.garmin.nativemapengine

object NativeLibraryLoader {
    @JvmStatic
    fun load() {
        System.loadLibrary("mapengine")
    }
}
