package com.garmin.nativemapengine;

/**
 * Severity of a message from the native log.
 */
public enum BoostLogSeverityLevel {
    TRACE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL,
    ;
}
