/*
 * Builds both the contact sync request sent to a unit and the receiver that handles that unit's
 * contact data. createDataTypeConfig asks the sync state source for a transaction id and whether a
 * full or incremental contact sync is due. createReceiver ignores the config and wires a new
 * ContactSyncReceiver to the DAOs held here, so every receiver shares them.
 */
package com.garmin.sync.messages

import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.GixServiceModel
import lib.core.generic.sync.GenericSync
import device.unit.UnitId
import com.garmin.account.database.RegisteredDeviceDao
import lib.core.inreach.sync.contacts.DeviceContactSyncDataSource

/**
 * Factory for creating a contact sync receiver.
 */
class ContactSyncReceiverFactory(
    private val transactionDao: InReachTransactionDao,
    private val contactsDao: ContactsDao,
    private val deleteDao: InReachDeleteDao,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val syncStateProvider: DeviceContactSyncDataSource,
) : GenericSync.ReceiverFactory, GenericSync.DataTypeConfigFactory {
    /**
     * The request carries a literal 1u first field, a fresh transaction id and only the syncType
     * from the modification-date lookup. The date and transaction counter that the lookup also
     * returns are dropped, and the three trailing request fields are left null.
     */
    override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
        return GixServiceModel.DataTypeConfig(
            GixServiceModel.DataTypeConfig.Request.ContactSync(
                SyncRequestInfo(
                    1u,
                    syncStateProvider.getTransactionId(),
                    syncStateProvider.getModificationDateSyncType(
                        unitId,
                        SyncRequestInfo.SyncDataType.CONTACT
                    ).syncType,
                    SyncRequestInfo.SyncDataType.CONTACT
                ),
                null,
                null,
                null
            )
        )
    }

    /**
     * Each call returns a new receiver, and config is not used.
     */
    override fun createReceiver(unitId: UnitId, config: GixServiceModel.DataTypeConfig): ContactSyncReceiver = ContactSyncReceiver(
        unitId = unitId,
        transactionDao = transactionDao,
        contactsDao = contactsDao,
        deleteDao = deleteDao,
        registeredDeviceDao = registeredDeviceDao,
    )
}
