/*
 * Suspending storage of per-IMEI maps from WebSyncV1ImeiComponent to history times. getImeiHistory
 * returns a nullable map, and history can be cleared for one IMEI or for all.
 */
package app.sync4

import com.garmin.sync.WebSyncV1ImeiComponent
import device.unit.Imei

interface ImeiHistoryStore {
    suspend fun saveImeiHistory(imei: Imei, history: Map<WebSyncV1ImeiComponent, WebSyncV1ImeiHistoryTime>)
    suspend fun clearImeiHistory(imei: Imei)
    suspend fun clearAllHistory()

    suspend fun getImeiHistory(imei: Imei): Map<WebSyncV1ImeiComponent, WebSyncV1ImeiHistoryTime>?


}
