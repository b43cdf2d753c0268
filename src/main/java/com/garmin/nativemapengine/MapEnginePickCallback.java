package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Receives the result of an asynchronous pick.
 */
@Keep
public abstract class MapEnginePickCallback {
    public abstract void onPickResult(MapEnginePickResult result);
}
