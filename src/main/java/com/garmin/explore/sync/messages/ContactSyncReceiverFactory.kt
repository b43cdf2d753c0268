/*
 * Acts as both the config provider and the receiver factory for contact sync with a device.
 * createDataTypeConfig gets a session id and a FULL or INCREMENTAL sync type from the contact sync
 * repository and wraps them in a contact sync extension. createReceiver builds a
 * ContactSyncReceiver for the unit from the DAOs this factory holds.
 */
package com.garmin.explore.sync.messages

import contactsync.ContactSyncRepository
import app.devicesync.ItemRequestPlanner
import app.library.entity.DeviceDao
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.devicedefs.smart.ContactSyncModel
import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

class ContactSyncReceiverFactory(
    private val inReachTransactionDao: InReachTransactionDao,
    private val inReachContactDao: ContactsDao,
    private val inReachDeleteDao: InReachDeleteDao,
    private val deviceDao: DeviceDao,
    private val deviceContactSyncDataSource: ContactSyncRepository,
) : ItemRequestPlanner.ConfigProvider, ItemRequestPlanner.ReceiverFactory {

    override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
        // The session id is sent to the device as the request's app UUID.
        val sessionId = deviceContactSyncDataSource.createSessionId()
        // Only the sync type is taken from the repository's CONTACT details. The last modification
        // date and ending transaction id it also returns are not put into this request, and the
        // protocol version is fixed at 1.
        val syncRequestInfo = ContactSyncModel.SyncRequestInfo(
            protocolVersion = 1u,
            appUuid = sessionId,
            syncType = deviceContactSyncDataSource.requestSyncDetails(unitId, ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT).syncType,
            dataType = ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT,
        )
        // Only the request info is filled in; the transaction id bounds stay null.
        return GixServiceModel.DataTypeConfig(
            GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension(syncRequestInfo, null, null)
        )
    }

    override fun createReceiver(unitId: UnitId, config: GixServiceModel.DataTypeConfig): ItemRequestPlanner {
        // The receiver gets the unit id and the four DAOs but not the repository or the config
        // passed in.
        return ContactSyncReceiver(
            deviceUnitId = unitId,
            inReachTransactionDao = inReachTransactionDao,
            inReachContactDao = inReachContactDao,
            inReachDeleteDao = inReachDeleteDao,
            deviceDao = deviceDao,
        )
    }
}
