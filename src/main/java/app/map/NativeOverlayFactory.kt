/*
 * Builds native overlays and line editors and wraps each in its app-side adapter. Every overlay is
 * created at the native depth given by the MapOverlayDepth ordinal, so reordering that enum
 * changes the depth number each overlay gets. Annotation overlays also receive a scale and two
 * texture atlases read from raw resources.
 */
package app.map

import android.content.res.Resources
import com.garmin.mapengine.MapOverlayDepth
import com.garmin.nativemapengine.GlLineOverlayDataSource
import com.garmin.nativemapengine.MapAnnotationOverlay
import com.garmin.nativemapengine.MapAssetLabelsOverlay
import com.garmin.nativemapengine.MapLineOverlay

class NativeOverlayFactory(private val resources: Resources) : MapOverlay.OverlayFactory {
    /**
     * Half the display density, recomputed on every read; a density of 3.0 gives a scale of 1.5.
     */
    val defaultScale: Float get() = resources.displayMetrics.density / 2f

    override fun createAnnotationOverlay(
        depth: MapOverlayDepth,
        optionalScale: Float?,
        atlas: Int,
        atlasDescription: Int,
        dogAtlas: Int,
        dogAtlasDescription: Int,
    ): MapOverlay.AnnotationOverlay {
        // A null optionalScale falls back to defaultScale.
        val overlay = MapAnnotationOverlay.create(depth.ordinal, optionalScale ?: defaultScale).apply {
            // Each atlas is a pair of raw resource readers, the texture and its description, and
            // the main atlas is added before the dog atlas.
            addAtlas(RawResourceTextureReader(resources, atlas), RawResourceTextureReader(resources, atlasDescription))
            addAtlas(RawResourceTextureReader(resources, dogAtlas), RawResourceTextureReader(resources, dogAtlasDescription))
        }
        return NativeAnnotationOverlay(overlay)
    }

    override fun createAssetLabelsOverlay(depth: MapOverlayDepth): MapOverlay.AssetLabelsOverlay {
        return NativeAssetLabelsOverlay(MapAssetLabelsOverlay.create(depth.ordinal))
    }

    override fun createLineOverlay(depth: MapOverlayDepth): MapOverlay.LineOverlay {
        return LineOverlayAdapter(MapLineOverlay.create(depth.ordinal))
    }

    override fun createLineEditor(fullResolution: Boolean): MapOverlay.LineOverlay.LineEditor {
        val editor = GlLineOverlayDataSource.create()
       return LineOverlayAdapter.NativeLineDataSource(editor)
    }
}
