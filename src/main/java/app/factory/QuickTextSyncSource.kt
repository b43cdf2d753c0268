/*
 * Lists a device's stored quick texts in a sync session, with the modification date as the status
 * timestamp. Each reference carries the message text itself, and item requests are never
 * fulfilled.
 */
package app.factory

import app.db.inreach.TextMessage
import app.devicesync.SyncSession
import app.devicesync.SyncSession.SyncItemsResult
import app.inreach.model.MessageReference
import app.inreach.model.QuickText
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension.ContactStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension.ContactReferenceExtension
import java.util.Date

internal class QuickTextSyncSource(
    dbQuickTexts: List<TextMessage>,
    modificationDate: Date?,
) : SyncSession {
    /**
     * Each reference holds the quick text itself rather than an id. The list is built once, in
     * input order.
     */
    override val items: List<ItemReferenceExtension> = dbQuickTexts.map {
        val reference = MessageReference.QuickTextNotReallyAReference(
            QuickText(
                text = it.text
            )
        )
        ContactReferenceExtension(reference)
    }

    override val status: DataTypeStatusExtension = ContactStatusExtension(
        timestamp = modificationDate,
    )

    override fun close() {
        // nothing to do here
    }


    /**
     * Every request is rejected outright, whatever it contains, so the texts exist here only
     * inside the references built for items.
     */
    override suspend fun syncItems(items: List<ItemReferenceExtension>): SyncItemsResult {
        return SyncItemsResult.Rejected
    }

}
