/*
 * Lists real-time data types, each paired with a fixed integer multiLinkId. Constants are not
 * declared in id order, so ordinal() and multiLinkId differ: STEPS has ordinal 0 but id 7.
 */
package com.garmin.device.realtime;

public enum RealTimeDataType {
    STEPS(7),
    HEART_RATE_VARIABILITY(12),
    CALORIES(8),
    ASCENT(9),
    INTENSITY_MINUTES(10),
    HEART_RATE(6),
    STRESS(13),
    ACCELEROMETER(16),
    SPO2(19),
    BODY_BATTERY(20),
    RESPIRATION(21),
    ACTIVE_TIME(26),
    TRAINING_READINESS(25);

    public final int multiLinkId;
    RealTimeDataType(int multiLinkId) {
        this.multiLinkId = multiLinkId;
    }
}
