package app.map

import geomath.GeoCoordinateSystem
import rs.q_2
import rs.u_2

fun <T> RegionSettingsSource.getMapCoordinateSystemTransformer(): u_2<T, Pair<T, GeoCoordinateSystem>> =
    u_2 { upstream ->
        q_2.v(
            upstream,
            coordinateSystemFlow
        ) { o: T, mapCoordinateSystem: GeoCoordinateSystem ->
            o to mapCoordinateSystem
        }
    }
