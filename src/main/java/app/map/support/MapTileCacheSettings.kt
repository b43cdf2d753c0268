/*
 * Supplies tile-cache sizing to the renderer, keeping the interface defaults for base size and
 * minimum scale.
 */
package app.map.support

import android.content.res.Resources
import app.map.RenderSettings
import com.garmin.android.apps.explore.R

/** Cache sizing settings for map tiles. */
public class MapTileCacheSettings(
    private val resources: Resources,
) : RenderSettings {
    override val baseSize: Double
        get() = super.baseSize

    override val minScale: Double
        get() = super.minScale

    /**
     * Read from an integer resource on each access and widened to Double.
     */
    override val maxScale: Double
        get() = resources.getInteger(R.integer.map_tile_cache_additional_mb).toDouble()
}
