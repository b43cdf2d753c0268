/*
 * Handles download events and runs a suspending action for one device.
 */
package filetransfer

import firmwaredownload.DownloadEventHandler
import gfdi.messaging.DeviceInfo

interface CalmeLinAction : DownloadEventHandler {
    suspend fun perform(device: DeviceInfo)
}
