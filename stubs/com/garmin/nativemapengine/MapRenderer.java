package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map.MapFrame;

/**
 * Stand-in for the native map engine library's renderer (libmapengine), which is not here: it keeps its
 * overlays, settings and the last projection drawn, draws no map data and yields a flat background of the
 * projection's display size as the rendered image.
 */
@Keep
public abstract class MapRenderer {
    public abstract boolean addAnnotationOverlay(MapAnnotationOverlay overlay);

    public abstract boolean addAssetLabelsOverlay(MapAssetLabelsOverlay overlay);

    public abstract boolean addLineOverlay(MapLineOverlay overlay);

    public abstract boolean getHybridMapsEnabled();

    public abstract MapFrame getRenderedMapImage();

    public abstract GeoUnitSystem getUnitSystem();

    public abstract void initGraphicsContext();

    public abstract void preload(MapProjection mapProjection);

    public abstract void purgeTileCache();

    public abstract int render(MapProjection mapProjection);

    public abstract int renderCompletion(MapProjection mapProjection);

    public abstract void setHybridMapsEnabled(boolean enable);

    public abstract void setNeedsRedrawCallback(MapRendererNeedsRedrawCallback mapRendererNeedsRedrawCallback);

    public abstract void setTileCacheSize(int size);

    public abstract void setUnitSystem(GeoUnitSystem geoUnitSystem);

    public static MapRenderer create(MapEngine mapEngine, boolean primaryFlag, boolean secondaryFlag) {
        return new StandIn(mapEngine);
    }

    private static final class StandIn extends MapRenderer {
        /** Opaque light land colour of the flat background (ARGB). */
        private static final int BACKGROUND = 0xFFEFEBE2;

        private final MapEngine mapEngine;
        private final List<MapAnnotationOverlay> annotationOverlays = new ArrayList<>();
        private final List<MapAssetLabelsOverlay> assetLabelsOverlays = new ArrayList<>();
        private final List<MapLineOverlay> lineOverlays = new ArrayList<>();
        private boolean hybridMapsEnabled;
        private GeoUnitSystem unitSystem = GeoUnitSystem.METRIC;
        private MapRendererNeedsRedrawCallback needsRedrawCallback;
        private int tileCacheSize;
        private MapProjection lastProjection;

        StandIn(MapEngine mapEngine) {
            this.mapEngine = mapEngine;
        }

        @Override
        public synchronized boolean addAnnotationOverlay(MapAnnotationOverlay overlay) {
            return !annotationOverlays.contains(overlay) && annotationOverlays.add(overlay);
        }

        @Override
        public synchronized boolean addAssetLabelsOverlay(MapAssetLabelsOverlay overlay) {
            return !assetLabelsOverlays.contains(overlay) && assetLabelsOverlays.add(overlay);
        }

        @Override
        public synchronized boolean addLineOverlay(MapLineOverlay overlay) {
            return !lineOverlays.contains(overlay) && lineOverlays.add(overlay);
        }

        @Override
        public synchronized boolean getHybridMapsEnabled() {
            return hybridMapsEnabled;
        }

        @Override
        public synchronized MapFrame getRenderedMapImage() {
            int width = 0;
            int height = 0;
            if (lastProjection instanceof MapProjection.StandIn) {
                width = Math.max(0, ((MapProjection.StandIn) lastProjection).width());
                height = Math.max(0, ((MapProjection.StandIn) lastProjection).height());
            }
            Integer[] pixels = new Integer[width * height];
            Arrays.fill(pixels, BACKGROUND);
            return new MapFrame(width, height, Arrays.asList(pixels));
        }

        @Override
        public synchronized GeoUnitSystem getUnitSystem() {
            return unitSystem;
        }

        @Override
        public void initGraphicsContext() {
        }

        @Override
        public synchronized void preload(MapProjection mapProjection) {
            lastProjection = mapProjection;
        }

        @Override
        public void purgeTileCache() {
        }

        /** Draws the flat background only; the returned mask of rendered map types is empty. */
        @Override
        public synchronized int render(MapProjection mapProjection) {
            lastProjection = mapProjection;
            return 0;
        }

        @Override
        public synchronized int renderCompletion(MapProjection mapProjection) {
            lastProjection = mapProjection;
            return 0;
        }

        @Override
        public void setHybridMapsEnabled(boolean enable) {
            MapRendererNeedsRedrawCallback callback;
            synchronized (this) {
                hybridMapsEnabled = enable;
                callback = needsRedrawCallback;
            }
            if (callback != null) {
                callback.needsRedraw();
            }
        }

        @Override
        public synchronized void setNeedsRedrawCallback(MapRendererNeedsRedrawCallback mapRendererNeedsRedrawCallback) {
            needsRedrawCallback = mapRendererNeedsRedrawCallback;
        }

        @Override
        public synchronized void setTileCacheSize(int size) {
            tileCacheSize = size;
        }

        @Override
        public void setUnitSystem(GeoUnitSystem geoUnitSystem) {
            MapRendererNeedsRedrawCallback callback;
            synchronized (this) {
                unitSystem = geoUnitSystem;
                callback = needsRedrawCallback;
            }
            if (callback != null) {
                callback.needsRedraw();
            }
        }
    }
}
