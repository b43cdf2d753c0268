/*
 * Exposes a device's stored preset messages to a sync session, using the given modification date
 * as the status timestamp. Each preset is listed as a reference keyed only by its preset code.
 * When items are requested, each reference is matched by code against the stored presets. A match
 * becomes a full preset message with its recipient addresses, social flags and text, and a
 * reference with no matching preset is rejected.
 */
package app.factory

import app.db.inreach.PresetMessage2
import app.db.inreach.presetCode
import app.devicesync.SyncSession
import app.devicesync.SyncSession.SyncItemsResult
import app.inreach.model.ContactSelection
import app.inreach.model.MessageReference
import com.garmin.explore.devicedefs.smart.ContactSyncModel.PresetMessage
import com.garmin.explore.devicedefs.smart.ContactSyncModel.PresetMessage.SpecialAddress
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension.ContactStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.Item.ItemExtension.ContactItemExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension.ContactReferenceExtension
import java.util.Date

internal class PresetSyncSource(
    private val dbPresets: List<PresetMessage2>,
    modificationDate: Date?,
) : SyncSession {
    override val status: DataTypeStatusExtension = ContactStatusExtension(
        timestamp = modificationDate
    )

    /**
     * One reference per preset, by its code.
     */
    override val items: List<ItemReferenceExtension> = dbPresets.map {
        val reference = MessageReference.PresetReference(
            presetCode = it.presetCode,
        )
        ContactReferenceExtension(reference)
    }

    fun findPreset(reference: MessageReference.PresetReference): ContactSelection.PresetMessage? {
        // The first stored preset with an equal code wins. Returns null if no preset has that
        // code.
        return dbPresets.find { reference.presetCode == it.presetCode }?.let { dbPresetToPreset(it) }
    }

    private fun dbPresetToPreset(dbModel: PresetMessage2): ContactSelection.PresetMessage {
        val uint = dbModel.presetCode
        // A preset without recipients gets an empty address list.
        val addressInHistoryAndMapShare = dbModel.recipients?.set?.map { it.value } ?: emptyList()
        // Each enabled flag adds one special address, in the fixed order Facebook, Twitter,
        // MapShare, and listOfNotNull drops the disabled ones. A preset with only mapShare set
        // yields just MAPSHARE.
        val specialAddress = listOfNotNull(
            if (dbModel.facebook) {
                SpecialAddress.FACEBOOK
            } else null,
            if (dbModel.twitter) {
                SpecialAddress.TWITTER
            } else null,
            if (dbModel.mapShare) {
                SpecialAddress.MAPSHARE
            } else null
        )
        val presetMessage = PresetMessage(
            code = uint,
            addresses = addressInHistoryAndMapShare,
            specialAddresses = specialAddress,
            text = dbModel.message,
        )
        return ContactSelection.PresetMessage(presetMessage)
    }

    override suspend fun syncItems(items: List<ItemReferenceExtension>): SyncItemsResult {
        val chunkResults = items.map {
            // Only ContactReferenceExtension inputs that hold a PresetReference are looked up, and
            // every other reference is rejected. The result is Success, with matched items and
            // rejected references in request order, even if every item is rejected.
            val reference = (it as? ContactReferenceExtension)?.reference as? MessageReference.PresetReference
            it to reference?.let(::findPreset)
        }
        val secuessfully = chunkResults.mapNotNull { (_, result) ->
            result?.let { ContactItemExtension(it) }
        }
        val rejected = chunkResults.filter { it.second == null }.map { it.first }
        return SyncItemsResult.Success(secuessfully, rejected)
    }

    override fun close() {
        // nothing to do here
    }
}
