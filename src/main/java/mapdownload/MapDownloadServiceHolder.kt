package mapdownload

import map.download.MapDownloadService
import ui.BoundServiceConnection

/**
 * The service is looked up on every call rather than cached, so once it disconnects the calls
 * return null.
 */
class MapDownloadServiceHolder(
    private val serviceConnection: BoundServiceConnection<MapDownloadService, MapDownloadService.LocalBinder>
) {

    /**
     * Returns the initial checks state of the bound service, or `null` while no service is connected
     */
    fun getServiceState() = serviceConnection.getService()?.observeInitialChecks()

    /**
     * Observes when the service is connected
     */
    val connectionState get() = serviceConnection.observeConnected()
}
