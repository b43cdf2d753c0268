package com.garmin.device.realtime;

/**
 * Where a real-time heart rate reading comes from; the device sends the source as an index into
 * these constants (declaration order). Indexes the app does not know are read as NO_SOURCE.
 */
public enum RealTimeHeartRateSource {
    NO_SOURCE
}
