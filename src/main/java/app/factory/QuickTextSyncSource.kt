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

/**
 * Offers quick texts as references that carry the text itself, built once at construction. Item
 * requests are never served.
 */
internal class QuickTextSyncSource(
    dbQuickTexts: List<TextMessage>,
    modificationDate: Date,
) : SyncSession {
    private val items = dbQuickTexts.map {
        val reference = MessageReference.QuickTextReference(
            QuickText(
                quickText = it.text
            )
        )
        ContactReferenceExtension(reference)
    }

    private val status: DataTypeStatusExtension = ContactStatusExtension(
        timestamp = modificationDate,
    )

    override fun close() {
        // nothing to do here
    }

    override fun getItems(): List<ItemReferenceExtension> {
        return items
    }

    override fun getStatus(): DataTypeStatusExtension {
        return status
    }

    /**
     * Always returns Rejected, whatever the items, including an empty list.
     */
    override suspend fun sync(items: List<ItemReferenceExtension>): SyncItemsResult {
        return SyncItemsResult.Rejected
    }

}
