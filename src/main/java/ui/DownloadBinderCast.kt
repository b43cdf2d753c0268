package ui

import android.os.IBinder
import map.download.MapDownloadService

/**
 * Casts the bound service's IBinder to the download service's local binder.
 *
 * @see BoundServiceConnection
 */
private val DownloadBinderCast: (IBinder) -> BoundServiceConnection.ServiceBinder<MapDownloadService>? = {
    it as MapDownloadService.LocalBinder
}
