package com.garmin.nativemapengine;

import androidx.annotation.Keep;
import java.util.ArrayList;

/**
 * Called with the engine's data connections each time they change.
 */
@Keep
public abstract class MapEngineConnectionsChangedCallback {
    public abstract void onConnectionsChanged(ArrayList<DmDataConnection> connections);
}
