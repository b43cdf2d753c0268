package com.garmin.nativemapengine

/**
 * A class that wraps common crash tactics in C/C++
 */
object CrashMeCpp {

    /**
     * A crasher that generates a simple callstack going into native lands, then segfaults.
     */
    @JvmStatic
    external fun createNativeCallstackThenCrash()

}
