package com.garmin.nativemapengine

/**
 * Stand-in for the loader of the native map engine library (libmapengine), which is not here. The engine's
 * classes in this folder are plain Java stand-ins that need no native code, so there is nothing to load.
 */
object NativeLibraryLoader {
    @JvmStatic
    fun load() {
    }
}
