/*
 * History record of one sync component for an IMEI, with a received time and an optional modified
 * time.
 */
package app.db.inreach

import com.garmin.sync.WebSyncV1ImeiComponent
import device.unit.Imei
import java.util.Date

data class WebSyncV1ImeiHistoryEntity(
    val imei: Imei,
    val component: WebSyncV1ImeiComponent,
    val modifiedTime: Date?,
    val receivedTime: Date
) {
    companion object
}
