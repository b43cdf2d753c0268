package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Told when the engine's map thread starts and ends; called on that thread.
 */
@Keep
public abstract class MapEngineMapThreadLifecycleObserver {
    public abstract void onAttach();
    public abstract void onDetach();
}
