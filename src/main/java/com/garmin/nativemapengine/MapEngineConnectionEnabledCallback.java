package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Asked for each data connection whether the engine should draw it.
 */
@Keep
public abstract class MapEngineConnectionEnabledCallback {
    public abstract boolean isEnabled(DmDataConnection connection);
}
