package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An overlay of lines that the renderer draws at its depth; the points come from its data source.
 */
@Keep
public abstract class MapLineOverlay {
    public abstract void setDataSource(GlLineOverlayDataSource dataSource);

    public abstract void setHidden(boolean hidden);

    public abstract void addLine(GlLineOverlayLineInfo info, int lineId);

    public abstract void removeLine(int lineId);

    public abstract void removeAll();

    public static native MapLineOverlay create(int depth);

    @Keep
    public static final class CppProxy extends MapLineOverlay {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void setDataSource(GlLineOverlayDataSource dataSource) {
            native_setDataSource(this.nativeRef, dataSource);
        }
        private native void native_setDataSource(long _nativeRef, GlLineOverlayDataSource dataSource);

        @Override
        public void setHidden(boolean hidden) {
            native_setHidden(this.nativeRef, hidden);
        }
        private native void native_setHidden(long _nativeRef, boolean hidden);

        @Override
        public void addLine(GlLineOverlayLineInfo info, int lineId) {
            native_addLine(this.nativeRef, info, lineId);
        }
        private native void native_addLine(long _nativeRef, GlLineOverlayLineInfo info, int lineId);

        @Override
        public void removeLine(int lineId) {
            native_removeLine(this.nativeRef, lineId);
        }
        private native void native_removeLine(long _nativeRef, int lineId);

        @Override
        public void removeAll() {
            native_removeAll(this.nativeRef);
        }
        private native void native_removeAll(long _nativeRef);
    }
}
