/*
 * Describes a closeable sync session that exposes item references and a status. Its syncItems call
 * fetches the full items for the chosen references and reports the outcome as a SyncItemsResult.
 */
package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel

interface SyncSession: AutoCloseable {

    val items: List<GixServiceModel.ItemReference.ItemReferenceExtension>

    val status: GixServiceModel.DataTypeStatus.DataTypeStatusExtension

    /**
     * Success pairs the fetched items with the references reported invalid; Rejected and NoItems
     * carry no data.
     */
    sealed class SyncItemsResult {
        /** The get result was a success. */
        data class Success(
            val items: List<GixServiceModel.Item.ItemExtension>,
            val invalidItems: List<GixServiceModel.ItemReference.ItemReferenceExtension>
        ) : SyncItemsResult()

        object Rejected : SyncItemsResult()

        object NoItems : SyncItemsResult()
    }

    /** Requests the [Item][GixServiceModel.Item]s corresponding to [items]. */
    suspend fun syncItems(items: List<GixServiceModel.ItemReference.ItemReferenceExtension>): SyncItemsResult
}
