package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native map engine library's asset labels overlay (libmapengine), which is not here: it keeps
 * the labels by id and its hidden state, and draws nothing.
 */
@Keep
public abstract class MapAssetLabelsOverlay {
    public abstract void insert(long id, MapAssetLabels labels);

    public abstract void remove(long id);

    public abstract void removeAll();

    public abstract void setHidden(boolean hidden);

    public static MapAssetLabelsOverlay create(int depth) {
        return new StandIn(depth);
    }

    private static final class StandIn extends MapAssetLabelsOverlay {
        final int depth;
        private final Map<Long, MapAssetLabels> labels = new LinkedHashMap<>();
        private boolean hidden;

        StandIn(int depth) {
            this.depth = depth;
        }

        @Override
        public synchronized void insert(long id, MapAssetLabels labels) {
            this.labels.put(id, labels);
        }

        @Override
        public synchronized void remove(long id) {
            labels.remove(id);
        }

        @Override
        public synchronized void removeAll() {
            labels.clear();
        }

        @Override
        public synchronized void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
