package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native map engine library (libmapengine), which is not here: installs a log sink into the
 * stand-in engine's log. The stand-ins of this folder write their messages to the installed sinks.
 */
@Keep
public abstract class BoostLogSinkInstaller {
    public abstract void add();

    public abstract void remove();

    public static BoostLogSinkInstaller create(BoostLogSink sink) {
        return new StandIn(sink);
    }

    static final CopyOnWriteArrayList<BoostLogSink> SINKS = new CopyOnWriteArrayList<>();

    static void log(BoostLogSeverityLevel level, String message) {
        for (BoostLogSink sink : SINKS) {
            sink.consume("mapengine", level, message);
        }
    }

    private static final class StandIn extends BoostLogSinkInstaller {
        private final BoostLogSink sink;

        StandIn(BoostLogSink sink) {
            this.sink = sink;
        }

        @Override
        public void add() {
            SINKS.addIfAbsent(sink);
        }

        @Override
        public void remove() {
            SINKS.remove(sink);
        }
    }
}
