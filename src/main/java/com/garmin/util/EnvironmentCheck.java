package com.garmin.util;

import android.content.Context;

/**
 * Wrappers over native methods in the "sr" library. The library is loaded on the first call of any
 * method.
 */
public final class EnvironmentCheck {
    public static boolean libraryLoaded = false;

    /**
    Ask the native library whether the user's environment is supported.

    @param context Any valid Android context
    @return True if the device is supported and false if not.
    */
    public static synchronized boolean isSupported(Context context) {
        // This has to run before any native call, or the call fails with UnsatisfiedLinkError. If
        // loadLibrary throws, the flag stays false and the next call tries again. The synchronized
        // methods keep two threads from loading at once.
        if(!libraryLoaded) {
            System.loadLibrary("sr");
            libraryLoaded = true;
        }
        return c(context);
    }

    /**
    Ask the native library for a status code describing the user's environment.

    @param context Any valid Android context
    @return A status code.
    */
    public static synchronized int getStatusCode(Context context) {
        if(!libraryLoaded) {
            System.loadLibrary("sr");
            libraryLoaded = true;
        }
        return b(context);
    }

    /**
    Ask the native library whether the user's environment is compatible.

    @param context Any valid Android context
    @return True if compatible and false if not.
    */
    public static synchronized boolean isCompatible(Context context) {
        if(!libraryLoaded) {
            System.loadLibrary("sr");
            libraryLoaded = true;
        }
        return a(context);
    }

    private static native boolean c(Context context);
    private static native boolean a(Context context);
    private static native int b(Context context);
}
