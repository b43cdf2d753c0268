package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Called by the renderer when the map must be drawn again.
 */
@Keep
public abstract class MapRendererNeedsRedrawCallback {
    public abstract void needsRedraw();
}
