/*
 * Casts a service binder to the map engine's local binder, throwing on other binder types.
 */
package ui

import android.os.IBinder
import map.MapEngineService

private val MapEngineBinderCast: (IBinder) -> BoundServiceConnection.ServiceBinder<MapEngineService>? = {
    it as MapEngineService.LocalBinder
}
