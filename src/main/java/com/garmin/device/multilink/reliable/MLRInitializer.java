/*
 * Loads the native "reliable-ml" library once, powers it up, can run the library's
 * self-validation, and keeps a detailed logger named "MLR" in step with the debug flag. Validation
 * results arrive through onPerformValidationResult, which passes each one to every registered
 * listener. runLibraryTests adds a one-shot wrapper listener before it calls the native
 * validation. The loaded flag is guarded by LOADED_LOCK, so isLoaded reads it without taking the
 * class monitor that initialize holds.
 */
package com.garmin.device.multilink.reliable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.logging.GloggerApi;

public final class MLRInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MLRInitializer");
    private static boolean IS_DEBUG = false;
    private static final byte[] LOADED_LOCK = new byte[0];
    private static boolean HAS_LOADED = false;
    /**
     * Copy-on-write set, so iteration in onPerformValidationResult works on a snapshot and a
     * listener can remove itself mid-loop without a ConcurrentModificationException.
     */
    private static final Set<MLRValidationListener> LISTENERS = new CopyOnWriteArraySet<>();

    public interface MLRValidationListener {
        void onPerformValidationResult(boolean result);
    }

    public static synchronized void initialize(boolean isDebug) {
        initialize(isDebug, false);
    }

    public static synchronized void initialize(boolean isDebug, boolean performLibTests) {
        // True when the debug flag changes, so the block below creates or removes the "MLR" logger
        // to match the new value.
        boolean reenableDetailedLogging = IS_DEBUG != isDebug;
        IS_DEBUG = isDebug;

        synchronized (LOADED_LOCK) {
            // load so library and ensure it is powered up
            try {
                // HAS_LOADED is set only after every step below succeeds; if loading or powerUp
                // throws, the catch logs it, the flag stays false, and the next initialize call
                // tries again.
                if (!HAS_LOADED) {
                    System.loadLibrary("reliable-ml");
                    powerUp();
                    if (performLibTests) {
                        // If this listener runs inside performValidation, the AssertionError
                        // reaches the catch below and HAS_LOADED stays false.
                        runLibraryTests(result -> {
                            if (!result) {
                                LOGGER.error("/MLR Test: failure");
                                throw new AssertionError("Failed MLR tests");
                            } else {
                                LOGGER.debug("/MLR Test: success");
                            }
                        });
                    }
                    HAS_LOADED = true;
                    // Forces the logger step below to run after the first successful load, even
                    // when the debug flag did not change.
                    reenableDetailedLogging = true;
                }
            }

            catch (Exception | Error ex) {
                LOGGER.error("Failed to initialize MLR", ex);
            }
        }

        try {
            // Example: the first initialize(true) flips IS_DEBUG from false and creates the
            // logger; a second initialize(true) skips it unless the "MLR" logger has since
            // disappeared.
            if (reenableDetailedLogging || (IS_DEBUG && !GloggerApi.loggerExists("MLR"))) {
                if (IS_DEBUG) {
                    GloggerApi.createLoggerForName("MLR", false);
                } else {
                    GloggerApi.removeLogger("MLR", false);
                }
            }
        } catch (Exception | Error ex) {
            LOGGER.error("Failed to initialize MLR detailed logger: " + ex.getMessage());
        }
    }

    public static boolean isLoaded() {
        synchronized (LOADED_LOCK) {
            return HAS_LOADED;
        }
    }

    public static boolean isDebug() {
        return IS_DEBUG;
    }

    private native static void powerUp();

    private native static void performValidation();

    private native static void powerDown();

    /**
     * Forwards one validation result to every listener registered at this moment.
     */
    public static void onPerformValidationResult(boolean result) {
        for (MLRValidationListener cb: LISTENERS) {
            cb.onPerformValidationResult(result);
        }
    }

    public static void runLibraryTests(MLRValidationListener cb) {
        // The wrapper forwards one result and then removes itself, so each callback sees exactly
        // one result.
        LISTENERS.add(new MLRValidationListener() {
            @Override
            public void onPerformValidationResult(boolean result) {
                cb.onPerformValidationResult(result);
                synchronized (LISTENERS) {
                    LISTENERS.remove(this);
                }
            }
        });
        performValidation();
    }
}
