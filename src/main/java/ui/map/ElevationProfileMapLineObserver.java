/*
 * Draws a list of GeoPoints as one line on the map while the lifecycle owner is resumed. start,
 * run on ON_RESUME, puts two chains into disposables: one turns each list from pointsRelay into a
 * SetLayer and a SetGeometries update for the MapLineController's update consumer, and the other
 * joins elevationsRelay to pointsRelay. stop, run on ON_PAUSE, acts on that same container.
 */
package ui.map;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.garmin.mapengine.MapLineController;
import com.jakewharton.rxrelay2.BehaviorRelay;

import geo.GeoPoint;

import geomath.GeoCoordinateSystem;
import geomath.SegmentedLine;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.List;

import render.map.line.LineGeometry;
import render.map.line.LineLayer;
import render.map.line.LineStyleProvider;

/**
 * A {@link LifecycleObserver} responsible for displaying an elevation profile on the map.
 *
 * Points pushed to {@link #elevationsRelay} are drawn as a line while the observer is resumed.
 */
public final class ElevationProfileMapLineObserver implements LifecycleObserver {
    public final MapLineController mapLineController;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Update this relay with elevations when necessary.
     */
    public final BehaviorRelay<List<GeoPoint>> elevationsRelay = BehaviorRelay.q();
    public final BehaviorRelay<List<GeoPoint>> pointsRelay = BehaviorRelay.q();

    /**
     * Not assigned in this class, so it stays 0 unless it is set from outside; each new
     * LineGeometry reads its current value.
     */
    public int zoomLevel;
    public final LineLayer profile;

    public ElevationProfileMapLineObserver(MapLineController mapLineController, LineStyleProvider profileSource) {
        this.mapLineController = mapLineController;
        // Built once, while zoomLevel is still 0, and reused as the SetLayer target on every
        // update.
        profile = new LineLayer(zoomLevel, profileSource.getStyle(), 0, GeoCoordinateSystem.WGS84, 4, null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void start() {
        disposables.b(pointsRelay
                .h(new Function() {
                    // Replaces the line's layer and geometry with the latest points
                    @Override
                    public Object apply(Object obj) {
                        // Function is used raw, so the list arrives as Object and is cast back to
                        // the type pointsRelay declares.
                        List<GeoPoint> points = (List<GeoPoint>) obj;
                        // Exactly two updates, layer before geometry, and MapLineListToObservable
                        // emits them in this order; the single LineGeometry covers all points in
                        // the list.
                        return kotlin.collections.CollectionsKt.listOf(new MapLineController.Update[]{
                                new MapLineController.Update.SetLayer(profile),
                                new MapLineController.Update.SetGeometries(kotlin.collections.CollectionsKt.listOf(new LineGeometry(SegmentedLine.Companion.fromPoints$default(SegmentedLine.Companion, points, null, null, 6, null), zoomLevel))),
                        });
                    }
                })
                .c(MapLineListToObservable.INSTANCE)
                .e(mapLineController.getUpdateConsumer()));
        // Registered in the same container as the drawing chain, so stop acts on both together.
        disposables.b(elevationsRelay.e(pointsRelay));

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void stop() {
        disposables.a();
    }

    public final BehaviorRelay<List<GeoPoint>> getElevationsRelay() {
        return elevationsRelay;
    }
}
