/*
 * Line store for a GL overlay whose logic is native. CppProxy forwards every call with its native
 * handle to a matching JNI method. Lines are keyed by an int identifier: setPointsForLine sets a
 * line's points together with a list of break indices, and appendPoints adds points to a line. Per
 * line and break id, callers attach GLLineAttributeSetItem styling and a visible point range.
 * getLinesIntersectingRect queries by GeoRect.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class GlLineOverlayDataSource {
    public abstract void appendPoints(ArrayList<GeoPoint> points, int identifier);

    /**
     * Neither list is checked or copied on the Java side. Both references go straight to the
     * native call along with identifier.
     */
    public abstract void setPointsForLine(ArrayList<GeoPoint> points, ArrayList<Integer> breaks, int identifier);

    public abstract void setLineSegmentAttributes(int lineId, int breakId, ArrayList<GLLineAttributeSetItem> attributes);

    /**
     * fromPoint and toPoint are passed through unchecked, so their order and bounds are not
     * enforced here.
     */
    public abstract void setLineSegmentVisibleRange(int lineId, int breakId, int fromPoint, int toPoint);

    /**
     * A HashSet is returned, so each line id appears in the result at most once.
     */
    public abstract HashSet<Integer> getLinesIntersectingRect(GeoRect rect);

    public static native GlLineOverlayDataSource create();

    @Keep
    public static final class CppProxy extends GlLineOverlayDataSource
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused, so the native methods never receive a zero reference from
            // a constructed proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The atomic getAndSet lets only the first of several destroy calls, including the one
            // from finalize, reach nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void appendPoints(ArrayList<GeoPoint> points, int identifier)
        {
            native_appendPoints(this.nativeRef, points, identifier);
        }
        private native void native_appendPoints(long _nativeRef, ArrayList<GeoPoint> points, int identifier);

        @Override
        public void setPointsForLine(ArrayList<GeoPoint> points, ArrayList<Integer> breaks, int identifier)
        {
            native_setPointsForLine(this.nativeRef, points, breaks, identifier);
        }
        private native void native_setPointsForLine(long _nativeRef, ArrayList<GeoPoint> points, ArrayList<Integer> breaks, int identifier);

        @Override
        public void setLineSegmentAttributes(int lineId, int breakId, ArrayList<GLLineAttributeSetItem> attributes)
        {
            native_setLineSegmentAttributes(this.nativeRef, lineId, breakId, attributes);
        }
        private native void native_setLineSegmentAttributes(long _nativeRef, int lineId, int breakId, ArrayList<GLLineAttributeSetItem> attributes);

        @Override
        public void setLineSegmentVisibleRange(int lineId, int breakId, int fromPoint, int toPoint)
        {
            native_setLineSegmentVisibleRange(this.nativeRef, lineId, breakId, fromPoint, toPoint);
        }
        private native void native_setLineSegmentVisibleRange(long _nativeRef, int lineId, int breakId, int fromPoint, int toPoint);

        @Override
        public HashSet<Integer> getLinesIntersectingRect(GeoRect rect)
        {
            return native_getLinesIntersectingRect(this.nativeRef, rect);
        }
        private native HashSet<Integer> native_getLinesIntersectingRect(long _nativeRef, GeoRect rect);
    }
}
