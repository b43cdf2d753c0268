package com.garmin.nativemapengine;

import androidx.annotation.Keep;
import java.util.ArrayList;

/**
 * Called with the packages whose connections were removed.
 */
@Keep
public abstract class MapEngineConnectionsRemovedCallback {
    public abstract void onConnectionsRemoved(ArrayList<String> packages);
}
