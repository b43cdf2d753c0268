package com.garmin.nativemapengine;

import androidx.annotation.Keep;
import java.util.ArrayList;

/**
 * What a pick found: the regulatory regime of the maps picked from, and the features under the pick box.
 */
@Keep
public final class MapEnginePickResult {

    public final MapRegulatoryRegime regime;
    public final ArrayList<Pick> picks;

    public MapEnginePickResult(MapRegulatoryRegime regime, ArrayList<Pick> picks) {
        this.regime = regime;
        this.picks = picks;
    }

    public MapRegulatoryRegime getRegime() {
        return regime;
    }

    public ArrayList<Pick> getPicks() {
        return picks;
    }

    @Override
    public String toString() {
        return "MapEnginePickResult{regime=" + regime + ",picks=" + picks + "}";
    }
}
