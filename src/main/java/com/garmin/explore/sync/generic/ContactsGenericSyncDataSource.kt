/*
 * Builds and answers contact-sync exchanges for a device unit, pulling contacts and contact
 * deletes from the local database. awaitItems sends a contact sync request built from the
 * repository's sync details and a fresh session id. For a contact extension from the device,
 * sendExtensionRequest routes to getContactSyncResult. That method chooses between a full and an
 * incremental sync and reserves a new transaction id for the result.
 */
package com.garmin.explore.sync.generic

import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo.SyncDataType
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo.SyncType
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncRequest
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.sync.TransactionKey
import contactsync.ContactSyncRepository
import app.library.entity.DeviceDao
import app.devicesync.SyncReceiver
import app.devicesync.SyncReceiver.ReceiveResult
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import app.explore.di.ExploreServiceApi
import app.factory.ContactSyncSource
import device.unit.UnitId

class ContactsGenericSyncDataSource(
    private val inReachContactDao: ContactsDao,
    private val deleteDao: InReachDeleteDao,
    private val deviceDao: DeviceDao,
    private val inReachTransactionDao: InReachTransactionDao,
    private val deviceContactSyncDataSource: ContactSyncRepository,
    private val smartProtobufSender: ExploreServiceApi
) : SyncReceiver {
    override suspend fun awaitItems(unitId: UnitId): ApiResult<ContactSyncServiceModel.SyncResponse> {
        // The repository's details set both the sync type and the ending transaction id put into
        // the request, so the device learns where the previous exchange stopped.
        val contactSyncDetails =
            deviceContactSyncDataSource.requestSyncDetails(unitId, SyncDataType.CONTACT)
        val sessionUuid = deviceContactSyncDataSource.createSessionId()
        val requestInfo = SyncRequestInfo(
            1u,
            sessionUuid,
            contactSyncDetails.syncType,
            SyncDataType.CONTACT
        )
        val request = SyncRequest(
            requestInfo,
            SyncRequest.ComponentInfo.ContactComponentInfo(contactSyncDetails.endingTransactionId)
        )
        return smartProtobufSender.syncContacts(unitId, request)
    }

    /**
     * Non-SyncResponse types give null from the safe cast, so they are rejected the same way as a
     * SyncResponse whose status is not OK.
     */
    override fun acceptResponse(response: DeviceResponse): Boolean =
        (response as? ContactSyncServiceModel.SyncResponse)?.status == ContactSyncServiceModel.SyncResponse.Status.OK

    override suspend fun sendExtensionRequest(
        deviceUnitId: UnitId,
        requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension
    ): ReceiveResult {
        // A contact extension whose data type is not CONTACT, including a null requestInfo, yields
        // Empty. Any other extension type yields Done. This matches supportsExtension, which
        // accepts only the CONTACT case.
        return when (requestExtension) {
            is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension -> {
                when (requestExtension.requestInfo?.dataType) {
                    SyncDataType.CONTACT -> {
                        getContactSyncResult(requestExtension, deviceUnitId)
                    }

                    else -> {
                        ReceiveResult.Empty
                    }
                }
            }

            else -> {
                ReceiveResult.Done
            }
        }
    }

    override fun supportsExtension(ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension): Boolean =
        (ext as? GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension)?.requestInfo?.dataType == SyncDataType.CONTACT

    private suspend fun getContactSyncResult(
        requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension,
        unitId: UnitId
    ): ReceiveResult.Success {
        // Also false when the device has no stored record, which forces a full sync.
        val oldSync = deviceDao.fetchDevice(unitId)?.lastSuccessfulInReachContactSync != null
        // An INCREMENTAL request still falls back to a full sync when the device never recorded a
        // successful contact sync or sent no minTransactionId.
        val isIncrementalSync =
            requestExtension.requestInfo?.syncType == SyncType.INCREMENTAL && requestExtension.minTransactionId != null && oldSync
        // Runs on every call, before either query, so full syncs also advance the CURRENT counter.
        val toTransactionId = inReachTransactionDao.getAndIncrementTransactionId(TransactionKey.CURRENT)

        val (addedContacts, deletedContacts) = if (!isIncrementalSync) {
            // Full Sync - send all
            inReachContactDao.getAllContacts() to deleteDao.getDeletes(InReachDeleteObjectType.CONTACT)
        } else {
            // LongRange includes both ends. For example, a minTransactionId of 5 and a
            // toTransactionId of 9 select ids 5 through 9. A minimum above toTransactionId gives
            // an empty range.
            val minTransactionId = LongRange(
                requestExtension.minTransactionId!!.toLong(),
                toTransactionId
            )
            // Incremental Sync - send all between transactionIds
            inReachContactDao.getContacts(minTransactionId) to
                deleteDao.getDeletesInRange(InReachDeleteObjectType.CONTACT, minTransactionId)
        }
        // The returned transaction id is the one reserved above, narrowed to Int, with the deletes
        // placed before the additions.
        return ReceiveResult.Success(
            ContactSyncSource(
                deletedContacts,
                addedContacts,
                toTransactionId.toInt()
            )
        )
    }
}
