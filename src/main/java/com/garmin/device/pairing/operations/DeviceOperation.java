package com.garmin.device.pairing.operations;

import android.content.Intent;

import pairing.queue.CompletionCallback;

/**
 * One step of a device setup: it is started with a callback for its end, may get device access
 * after earlier steps, hears the setup broadcasts, and can be reset for another run.
 */
public interface DeviceOperation {
    String getName();

    void start(CompletionCallback callback);

    void grantAccess();

    void reset();

    boolean requiresXmlDownload();

    void handleIntent(Intent intent);
}
