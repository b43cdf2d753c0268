/*
 * Decides, per unit and data type, whether a sync should be full or incremental, and supplies the
 * matching last-modified date. Preset messages and quick texts take their date from per-IMEI
 * component dates, found through the device record. Contacts take theirs from the registered
 * device's last sync date, together with the current message transaction counter. Transaction ids
 * are passed straight through from the provider.
 */
package com.garmin.sync.messages

import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.sync.TransactionKey
import com.garmin.sync.WebSyncV1ImeiComponent
import i0.a.z0_2
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import lib.core.device.registry.DeviceRecord
import app.devicefeatures.DeviceRepository
import lib.core.device.registry.getByUnitIdSingle
import lib.core.inreach.data.web.sync.components.ComponentDateRepository
import lib.core.inreach.data.web.sync.components.ComponentSyncInfo
import device.unit.UnitId
import ui.devices.RegisteredDevice
import com.garmin.account.database.RegisteredDeviceDao
import lib.core.inreach.storage.contacts.TransactionIdProvider
import lib.core.inreach.sync.contacts.DeviceContactSyncDataSource
import lib.core.inreach.sync.contacts.ModificationDateSyncType
import s.k.a.a
import java.util.Date
import java.util.UUID

/**
 * Provides transaction ids and the sync type with its modification date for contact, preset message
 * and quick text sync.
 */
class DeviceContactSyncDataSourceImpl(
    private val uuidSource: TransactionIdProvider,
    private val componentDateSource: ComponentDateRepository,
    private val unitSource: DeviceRepository,
    private val transactionDao: InReachTransactionDao,
    private val registeredDeviceDao: RegisteredDeviceDao,
) : DeviceContactSyncDataSource {

    override suspend fun getTransactionId(): UUID {
        return uuidSource.getTransactionId()
    }

    /**
     * The body runs in withContext on the context returned by z0_2.b(). In both branches a missing
     * date yields FULL, and any date yields INCREMENTAL.
     */
    override suspend fun getModificationDateSyncType(
        unitId: UnitId,
        syncDataType: SyncRequestInfo.SyncDataType
    ): ModificationDateSyncType = withContext(z0_2.b()) {
        when (syncDataType) {
            SyncRequestInfo.SyncDataType.PRESET_MESSAGE, SyncRequestInfo.SyncDataType.QUICK_TEXT -> {
                val unitRxOptional: a<DeviceRecord> = unitSource.getByUnitIdSingle(unitId).await()
                val unit: DeviceRecord? = unitRxOptional.a()
                // If no record matches the unit, or the record has no IMEI, lastSync stays null,
                // so the sync falls back to FULL.
                val lastSync: Map<WebSyncV1ImeiComponent, ComponentSyncInfo>? = unit?.imei?.let {
                    componentDateSource.getComponentDates(it)
                }
                val imeiComponent: WebSyncV1ImeiComponent? = syncDataType.toImeiComponent()
                // Example: PRESET_MESSAGE maps to PRESET. If the component map has no PRESET
                // entry, date is null and the request is FULL.
                val date: Date? = imeiComponent?.let { lastSync?.get(it) }?.lastModified
                ModificationDateSyncType(
                    if (date == null) { SyncRequestInfo.SyncType.FULL } else { SyncRequestInfo.SyncType.INCREMENTAL },
                    date
                )
            }
            SyncRequestInfo.SyncDataType.CONTACT -> {
                val lastSynced: RegisteredDevice? = registeredDeviceDao.getByUnitId(unitId)
                // Only the registered device's lastSyncDate decides here. A device that was never
                // synced, or is not registered, gets FULL.
                val syncType = if (lastSynced?.lastSyncDate == null) SyncRequestInfo.SyncType.FULL else SyncRequestInfo.SyncType.INCREMENTAL
                // The Long counter is narrowed with toUInt below, which keeps only its low 32
                // bits.
                val messageSyncTransaction: Long = transactionDao.getTransactionId(TransactionKey.CURRENT)
                ModificationDateSyncType(
                    syncType,
                    lastSynced?.lastSyncDate,
                    messageSyncTransaction.toUInt()
                )
            }
        }
    }

    /**
     * CONTACT has no IMEI component. It is handled by its own branch and never reaches this
     * lookup.
     */
    private fun SyncRequestInfo.SyncDataType.toImeiComponent(): WebSyncV1ImeiComponent? = when (this) {
        SyncRequestInfo.SyncDataType.PRESET_MESSAGE -> WebSyncV1ImeiComponent.PRESET
        SyncRequestInfo.SyncDataType.QUICK_TEXT -> WebSyncV1ImeiComponent.QUICK_TEXT
        SyncRequestInfo.SyncDataType.CONTACT -> null
    }
}
