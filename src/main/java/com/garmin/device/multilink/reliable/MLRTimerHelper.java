/*
 * Schedules a one-shot java.util.Timer task that waits timeMs and then passes the native timer
 * data handle back to the native mlrExecuteTimer. The returned task lets the caller cancel it.
 * Null means scheduling failed.
 */
package com.garmin.device.multilink.reliable;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MLRTimerHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("MLRTimerHelper");

    /**
     * Traces only while MLRInitializer is in debug mode.
     */
    private static void detailedLog(String msg) {
        if (MLRInitializer.isDebug()) {
            LOGGER.trace(msg);
        }
    }

    public native static void mlrExecuteTimer(long timerDataStruct);

    public static TimerTask startTimer(Timer timer, long timerDataStruct, long timeMs) {
        try {
            TimerTask ttask = new TimerTask() {
                @Override
                public void run() {
                    mlrExecuteTimer(timerDataStruct);
                }
            };
            // Timer.schedule throws if the timer was cancelled or the delay is negative; the catch
            // turns that into a logged null.
            timer.schedule(ttask, timeMs);
            return ttask;
        } catch (Exception ex) {
            LOGGER.error("startTimer: failed", ex);
            return null;
        }
    }
}
