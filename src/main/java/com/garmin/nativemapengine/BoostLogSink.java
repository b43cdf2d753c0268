package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Receives the messages of the native log; implemented on the Java side.
 */
@Keep
public abstract class BoostLogSink {
    public abstract void consume(String channel, BoostLogSeverityLevel level, String message);
}
