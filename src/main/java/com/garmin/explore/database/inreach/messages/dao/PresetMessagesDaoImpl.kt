/*
 * Stores inReach text data for each device by adapting three DAOs to WebSyncStore: preset message
 * history, quick text messages and special addresses. Save calls convert incoming domain objects
 * into entity types, and the preset and quick text saves delete the device's rows before inserting
 * so each save replaces them. Observers return the DAOs' Flowable streams mapped back to the
 * domain types.
 */
package com.garmin.explore.database.inreach.messages.dao

import device.unit.Imei
import app.db.inreach.PresetMessage2 as PresetMessage
import app.db.inreach.PresetMessageEntity
import app.db.inreach.SpecialAddressed
import app.db.inreach.SpecialAddressedEntity
import app.db.inreach.TextMessage
import app.db.inreach.TextMessageEntity
import io.reactivex.Flowable
import app.sync4.WebSyncStore

public class PresetMessagesDaoImpl(
    private val presetMessagesDao: PresetMessagesDao,
    private val quickTextMessagesDao: QuickTextMessagesDao,
    private val specialAddressesDao: SpecialAddressesDao
) : WebSyncStore {

    /**
     * Clears only the preset and quick text tables for the device; special addresses are left
     * untouched.
     */
    override suspend fun clearMessages(imei: Imei) {
        // The IMEI is stored as its unsigned decimal string
        val imeiString = imei.value.toULong().toString()
        presetMessagesDao.deleteByImei(imeiString)
        quickTextMessagesDao.deleteByImei(imeiString)
    }

    override suspend fun saveMessages(messages: List<TextMessage>, deviceImei: String) {
        // Deleting before inserting makes the list replace the device's stored messages, and an
        // empty list still runs the delete. The delete uses the deviceImei argument, while each
        // inserted row keeps its message's own deviceImei.
        quickTextMessagesDao.deleteByImei(deviceImei)
        quickTextMessagesDao.insertAll(messages.map { it.toQuickTextEntity() })
    }

    override suspend fun saveMessageHistory(messages: List<PresetMessage>, deviceImei: String) {
        // Same delete-then-insert replace as saveMessages, applied to preset message history.
        presetMessagesDao.deleteByImei(deviceImei)
        presetMessagesDao.insertAll(messages.map { it.toPresetEntity() })
    }

    override suspend fun saveSpecialAddresses(specialAddresses: SpecialAddressed) {
        // Inserted without a prior delete, so how an existing row is handled depends on the DAO.
        specialAddressesDao.insert(specialAddresses.toSpecialAddressesEntity())
    }

    override fun observeMessageHistory(imei: Imei): Flowable<List<PresetMessage>> {
        // Each emitted entity goes back through toPresetEntity, where the safe cast returns it
        // unchanged.
        return presetMessagesDao.observeByImei(imei).map { presetMessagesEntities -> presetMessagesEntities.map { it.toPresetEntity() } }
    }

    override fun observeMessages(): Flowable<List<TextMessage>> {
        // Each entity is cast to its TextMessage type, so the stream's element type widens without
        // copying rows.
        return quickTextMessagesDao.observeAll().map { list -> list.map { it as TextMessage } }
    }

    override fun observeSpecialAddresses(): Flowable<SpecialAddressed?> {
        return specialAddressesDao.observe().map { it as SpecialAddressed? }
    }

    override suspend fun getUnsyncedMessages(imei: Imei): List<TextMessage> {
        // Returns every quick text row the DAO yields for the IMEI; no further filter is applied
        // here.
        return quickTextMessagesDao.getByImei(imei)
    }

    /**
     * The safe cast returns an object that already is an entity; any other implementation has its
     * fields copied into a new PresetMessageEntity, and the two helpers below work the same way.
     */
    private fun PresetMessage.toPresetEntity() = (this as? PresetMessageEntity) ?: PresetMessageEntity(
        id = id,
        recipients = recipients,
        message = message,
        facebook = facebook,
        twitter = twitter,
        mapShare = mapShare,
        deviceImei = deviceImei
    )

    private fun TextMessage.toQuickTextEntity() = (this as? TextMessageEntity) ?: TextMessageEntity(
        id = id,
        text = text,
        deviceImei = deviceImei
    )

    private fun SpecialAddressed.toSpecialAddressesEntity() = (this as? SpecialAddressedEntity) ?: SpecialAddressedEntity(
        deviceImei,
        specialAddresses
    )

    public interface QuickTextMessagesDao {

        // Takes the IMEI as a string key, while getByImei takes an Imei.
        suspend fun deleteByImei(imei: String)

        fun observeAll(): Flowable<List<TextMessageEntity>>

        suspend fun getByImei(imei: Imei): List<TextMessageEntity>

        suspend fun insertAll(messages: List<TextMessageEntity>)
    }

    public interface PresetMessagesDao {

        suspend fun deleteByImei(imei: String)

        fun observeByImei(imei: Imei): Flowable<List<PresetMessageEntity>>

        suspend fun insertAll(messages: List<PresetMessageEntity>)
    }

    public interface SpecialAddressesDao {

        fun observe(): Flowable<SpecialAddressedEntity>

        suspend fun insert(specialAddresses: SpecialAddressedEntity)
    }
}
