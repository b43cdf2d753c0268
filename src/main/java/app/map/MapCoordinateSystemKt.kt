/*
 * Pairs items from an Observable with the region settings' current coordinate system.
 */
package app.map

import geomath.GeoCoordinateSystem
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * combineLatest emits nothing until both sources have emitted, then re-pairs the last item
 * whenever either side changes.
 */
fun <T> RegionSettingsSource.getMapCoordinateSystemTransformer(): ObservableTransformer<T, Pair<T, GeoCoordinateSystem>> =
    ObservableTransformer { upstream ->
        Observable.combineLatest(
            upstream,
            coordinateSystemFlow
        ) { o: T, mapCoordinateSystem: GeoCoordinateSystem ->
            o to mapCoordinateSystem
        }
    }
