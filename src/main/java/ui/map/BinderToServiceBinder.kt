/*
 * Casts the binder from a service connection to MapDownloadService's LocalBinder; any other binder
 * type throws ClassCastException.
 */
package ui.map

import android.os.IBinder
import map.download.MapDownloadService
import ui.BoundServiceConnection

val binderToServiceBinder: (IBinder) -> BoundServiceConnection.ServiceBinder<MapDownloadService> = { service: IBinder ->
    (service as MapDownloadService.LocalBinder)
}
