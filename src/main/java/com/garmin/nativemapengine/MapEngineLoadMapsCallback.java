package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Called once the maps are loaded, with the map data region code (0 none, 1 worldwide, 2 China, 3 mixed).
 */
@Keep
public abstract class MapEngineLoadMapsCallback {
    public abstract void run(int numRegion);
}
