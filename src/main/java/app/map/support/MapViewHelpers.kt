package app.map.support

import app.map.MapStateStore
import app.map2.MapConfigProvider
import geo3.MapViewFactory
import ui.map.MapViewConfiguration

/** Factory helpers for the map view configuration and the map state store. */
public class MapViewHelpers {
    public companion object {
        @JvmStatic
        public fun mapViewConfigurationOf(mapViewHost: MapConfigProvider): MapViewConfiguration = mapViewHost.mapViewConfiguration

        @JvmStatic
        public fun createMapProjection(mapProjectionFactory: MapViewFactory): MapStateStore =
            MapStateStore(mapProjectionFactory)
    }
}
