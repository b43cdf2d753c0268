package com.garmin.util;

import android.content.Context;

/**
 * Wrappers over native methods in the "sr" library. This class keeps its own load flag, separate
 * from EnvironmentCheck.
 */
public final class StringRetriever {
    public static boolean libraryLoaded = false;

    /**
    Get the string that represents this environment.

    @param context Any valid Android context
    @return A string that represents the environment.
    */
    public static synchronized String getString(Context context) {
        // The library has to be loaded before a native call, or the call fails with
        // UnsatisfiedLinkError. If loading throws, the flag stays false and the next call retries.
        // Loading a library a second time in the same class loader does nothing.
        if(!libraryLoaded) {
            System.loadLibrary("sr");
            libraryLoaded = true;
        }
        return a(context);
    }

    /**
    Gets an identifier for the environment.

    @param context Any valid Android context
    @return A string that identifies the environment.
    */
    public static synchronized String getName(Context context) {
        if(!libraryLoaded) {
            System.loadLibrary("sr");
            libraryLoaded = true;
        }
        return b(context);
    }

    /**
    Get the string that represents an environment by ID.

    @param context Any valid Android context
    @param Id An identifier of an environment.
    @return A string that represents the environment.
    */
    public static synchronized String getStringById(Context context, int Id) {
        if(!libraryLoaded) {
            System.loadLibrary("sr");
            libraryLoaded = true;
        }
        return c(context, Id);
    }

    private static native String a(Context context);
    private static native String b(Context context);
    private static native String c(Context context, int Id);
}
