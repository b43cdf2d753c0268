/*
 * Persists sync history for each device, one pair of modified and received times per component, by
 * converting between a component-keyed map and WebSyncV1ImeiHistoryEntity rows. The blocking DAO
 * calls run inside withContext(Dispatchers.IO), while the suspending deleteByImei is called
 * directly.
 */
package com.garmin.explore.database.inreach.messages.dao

import com.garmin.sync.WebSyncV1ImeiComponent
import device.unit.Imei
import kotlinx.coroutines.Dispatchers
import app.db.inreach.WebSyncV1ImeiHistoryEntity
import kotlinx.coroutines.withContext
import app.sync4.ImeiHistoryStore
import app.sync4.WebSyncV1ImeiHistoryTime

public class WebSyncHistoryDaoImpl(private val roomDao: WebSyncHistoryDao) : ImeiHistoryStore {

    override suspend fun clearAllHistory() {
        // Removes history for every IMEI, unlike clearImeiHistory.
        withContext(Dispatchers.IO) { roomDao.deleteAll() }
    }

    override suspend fun saveImeiHistory(imei: Imei, history: Map<WebSyncV1ImeiComponent, WebSyncV1ImeiHistoryTime>) {
        val entities = history.map { (component, value) ->
            val receivedTime = value.receivedTime
            val modifiedTime = value.modifiedTime
            // The entity constructor takes modifiedTime before receivedTime, and getImeiHistory
            // reads them back in the same order.
            WebSyncV1ImeiHistoryEntity(imei, component, modifiedTime, receivedTime)
        }
        // An empty history map skips both the insert and the dispatcher switch.
        if (entities.isNotEmpty()) {
            // The blocking insert runs off the caller's dispatcher
            withContext(Dispatchers.IO) {
                roomDao.insertAll(entities)
            }
        }
    }

    override suspend fun getImeiHistory(imei: Imei): Map<WebSyncV1ImeiComponent, WebSyncV1ImeiHistoryTime> {
        val entities = withContext(Dispatchers.IO) { roomDao.getAllByImei(imei) }
        // When two rows share a component, associate keeps the last one, so the map holds one time
        // pair per component.
        return entities.associate { it.component to WebSyncV1ImeiHistoryTime(it.modifiedTime, it.receivedTime) }
    }

    override suspend fun clearImeiHistory(imei: Imei) {
        // deleteByImei is a suspend function, so it runs on the caller's context without
        // withContext.
        roomDao.deleteByImei(imei)
    }

    public interface WebSyncHistoryDao {

        fun insertAll(entities: List<WebSyncV1ImeiHistoryEntity>)

        suspend fun deleteByImei(imei: Imei)

        fun deleteAll()

        fun getAllByImei(imei: Imei): List<WebSyncV1ImeiHistoryEntity>
    }
}
