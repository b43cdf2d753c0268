package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native map engine library's line overlay (libmapengine), which is not here: it keeps its data
 * source, its lines' drawing info and its hidden state, and draws nothing.
 */
@Keep
public abstract class MapLineOverlay {
    public abstract void setDataSource(GlLineOverlayDataSource dataSource);

    public abstract void setHidden(boolean hidden);

    public abstract void addLine(GlLineOverlayLineInfo info, int lineId);

    public abstract void removeLine(int lineId);

    public abstract void removeAll();

    public static MapLineOverlay create(int depth) {
        return new StandIn(depth);
    }

    private static final class StandIn extends MapLineOverlay {
        final int depth;
        private GlLineOverlayDataSource dataSource;
        private boolean hidden;
        private final Map<Integer, GlLineOverlayLineInfo> lines = new LinkedHashMap<>();

        StandIn(int depth) {
            this.depth = depth;
        }

        @Override
        public synchronized void setDataSource(GlLineOverlayDataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public synchronized void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public synchronized void addLine(GlLineOverlayLineInfo info, int lineId) {
            lines.put(lineId, info);
        }

        @Override
        public synchronized void removeLine(int lineId) {
            lines.remove(lineId);
        }

        @Override
        public synchronized void removeAll() {
            lines.clear();
        }
    }
}
