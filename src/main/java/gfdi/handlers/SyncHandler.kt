/*
 * One-method contract for starting a sync, where the FileRecord argument may be null.
 */
package gfdi.handlers

import app.device.file.FileRecord
import com.garmin.gfdi.event.SyncOption
import gfdi.messaging.DeviceInfo

interface SyncHandler {
    fun startSync(deviceInfo: DeviceInfo, messenger: SyncOption, imeis: Set<Int>, banal: FileRecord?)
}
