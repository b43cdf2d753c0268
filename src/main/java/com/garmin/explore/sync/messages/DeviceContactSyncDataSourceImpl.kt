/*
 * Decides, for each sync data type, whether a device sync should be FULL or INCREMENTAL, and
 * supplies the session UUID. Preset messages and quick texts look up the device's IMEI, read that
 * IMEI's web sync history and pick the record for the matching component. Contacts use the
 * device's last successful inReach contact sync time instead, and also report the current
 * transaction id as the ending bound. In both paths, a missing prior date means FULL.
 */
package com.garmin.explore.sync.messages

import contactsync.ContactSyncDetails
import contactsync.ContactSyncRepository
import app.device4.getOptionalRecordsByUnitId
import app.library.entity.CollectionIdSource
import app.library.entity.DeviceDao
import optional.unwrap
import app.sync4.ImeiHistoryStore
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.devicedefs.smart.ContactSyncModel
import com.garmin.sync.TransactionKey
import com.garmin.sync.WebSyncV1ImeiComponent
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import java.util.UUID

class DeviceContactSyncDataSourceImpl(
    private val applicationDao: CollectionIdSource,
    private val webSyncHistoryDao: ImeiHistoryStore,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val inReachTransactionDao: InReachTransactionDao,
    private val deviceDao: DeviceDao,
) : ContactSyncRepository {

    // Contacts are not tracked in the web sync history
    private fun ContactSyncModel.SyncRequestInfo.SyncDataType.toWebSyncComponent(): WebSyncV1ImeiComponent? =
        when (this) {
            ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT -> null
            ContactSyncModel.SyncRequestInfo.SyncDataType.PRESET_MESSAGE -> WebSyncV1ImeiComponent.PRESET
            ContactSyncModel.SyncRequestInfo.SyncDataType.QUICK_TEXT -> WebSyncV1ImeiComponent.QUICK_TEXT
        }

    override suspend fun requestSyncDetails(
        unitId: UnitId,
        syncDataType: ContactSyncModel.SyncRequestInfo.SyncDataType
    ): ContactSyncDetails = withContext(Dispatchers.IO) {
        when (syncDataType) {
            ContactSyncModel.SyncRequestInfo.SyncDataType.PRESET_MESSAGE,
            ContactSyncModel.SyncRequestInfo.SyncDataType.QUICK_TEXT -> {
                // Look up the last web sync of this component through the device's IMEI
                val device = registeredDeviceDao.getOptionalRecordsByUnitId(unitId).await().unwrap()
                // A missing device record or IMEI makes the history null, which ends in a null
                // date and a FULL sync.
                val imei = device?.inReachImei
                val webSyncHistory = imei?.let { webSyncHistoryDao.getImeiHistory(it) }
                val record = syncDataType.toWebSyncComponent()
                    ?.let { component -> webSyncHistory?.get(component) }
                // modifiedTime takes priority over receivedTime. For example, a record that has
                // only a received time still gives INCREMENTAL, with that time as the last
                // modification date.
                val lastSyncDate = record?.modifiedTime ?: record?.receivedTime

                val syncType = if (lastSyncDate == null) {
                    ContactSyncModel.SyncRequestInfo.SyncType.FULL
                } else {
                    ContactSyncModel.SyncRequestInfo.SyncType.INCREMENTAL
                }

                ContactSyncDetails(syncType = syncType, lastModificationDate = lastSyncDate)
            }
            ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT -> {
                val device = deviceDao.getDevice(unitId)
                // One stored value, the last successful contact sync time, both chooses the type
                // and is returned as the last modification date. An unknown unit gives FULL with
                // no date.
                val syncType = if (device?.lastSuccessfulInReachContactSync == null) {
                    ContactSyncModel.SyncRequestInfo.SyncType.FULL
                } else {
                    ContactSyncModel.SyncRequestInfo.SyncType.INCREMENTAL
                }

                // The current transaction id is converted to an unsigned 32-bit value and returned
                // as the ending transaction id. Other sync data types leave this field out.
                val currentTransactionId = inReachTransactionDao.getTransactionId(TransactionKey.CURRENT).toUInt().toUInt()

                ContactSyncDetails(
                    syncType = syncType,
                    lastModificationDate = device?.lastSuccessfulInReachContactSync,
                    endingTransactionId = currentTransactionId,
                )
            }
        }
    }

    /**
     * The session id is whatever UUID the collection id source loads; none is generated here, and
     * a source without one fails.
     */
    override suspend fun createSessionId(): UUID {
        return checkNotNull(applicationDao.loadUuid())
    }
}
