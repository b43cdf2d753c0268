package com.garmin.nativemapengine;

import androidx.annotation.Keep;
import java.util.ArrayList;

/**
 * Called with the map files that the engine found valid.
 */
@Keep
public abstract class MapEngineUpdateMapsCallback {
    public abstract void run(ArrayList<String> validMapFiles);
}
