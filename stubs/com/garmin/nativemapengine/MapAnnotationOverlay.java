/*
 * Annotations are stored under a "type:id" string built from their key, so adding or updating
 * under the same key replaces the earlier entry. The depth, atlases, annotations and hidden flag
 * are stored, but no method here reads them back.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native map engine library's annotation overlay (libmapengine), which is not here: it keeps
 * its atlases, annotations and hidden state. It decodes no atlas images, so every symbol has the same square
 * size, 32 device pixels times the overlay's scale.
 */
@Keep
public abstract class MapAnnotationOverlay {
    public abstract void addAtlas(GlTextureLoadingDataReader atlas, GlTextureLoadingDataReader atlasDescription);

    public abstract GlMapAnnotationSize getSymbolSize(String symbolName);

    public abstract void setHidden(boolean hidden);

    public abstract void addAnnotation(MapAnnotation annotation, MapAnnotationKey key);

    public abstract void updateAnnotation(MapAnnotation annotation, MapAnnotationKey key);

    public abstract void removeAnnotation(MapAnnotationKey key);

    public abstract void RemoveAll();

    public static MapAnnotationOverlay create(int depth, float scale) {
        return new StandIn(depth, scale);
    }

    private static final class StandIn extends MapAnnotationOverlay {
        private static final float SYMBOL_SIZE_PX = 32f;

        final int depth;
        final float scale;
        private final List<GlTextureLoadingDataReader[]> atlases = new ArrayList<>();
        private final Map<String, MapAnnotation> annotations = new LinkedHashMap<>();
        private boolean hidden;

        StandIn(int depth, float scale) {
            this.depth = depth;
            this.scale = scale;
        }

        private static String keyOf(MapAnnotationKey key) {
            return key.type + ":" + key.id;
        }

        @Override
        public synchronized void addAtlas(GlTextureLoadingDataReader atlas, GlTextureLoadingDataReader atlasDescription) {
            atlases.add(new GlTextureLoadingDataReader[]{atlas, atlasDescription});
        }

        @Override
        public GlMapAnnotationSize getSymbolSize(String symbolName) {
            return new GlMapAnnotationSize(SYMBOL_SIZE_PX * scale, SYMBOL_SIZE_PX * scale);
        }

        @Override
        public synchronized void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public synchronized void addAnnotation(MapAnnotation annotation, MapAnnotationKey key) {
            annotations.put(keyOf(key), annotation);
        }

        @Override
        public synchronized void updateAnnotation(MapAnnotation annotation, MapAnnotationKey key) {
            annotations.put(keyOf(key), annotation);
        }

        @Override
        public synchronized void removeAnnotation(MapAnnotationKey key) {
            annotations.remove(keyOf(key));
        }

        @Override
        public synchronized void RemoveAll() {
            annotations.clear();
        }
    }
}
