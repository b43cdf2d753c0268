/*
 * Picks the integer resource values that tag web-sync log and stat messages, chosen by the kind of
 * sync item or change list and by the serialization format currently in use. Every lookup asks the
 * provider for the format at call time, so a format switch takes effect on the next call without
 * building a new resolver. The results come from resources.getInteger, so callers receive the
 * integer stored in the resource, not the R identifier.
 */
package app.sync.model

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import app.talbetra.WebSyncService
import com.garmin.explore.sync.WebSyncSerializationFormat

/**
 * Holds no state of its own besides the two collaborators, so one instance can be reused for every
 * lookup.
 */
class WebSyncStringResolver(
    val resources: Resources,
    val webSyncSerializationFormatProvider: WebSyncService.SerializationFormatProvider
) {

    fun getDigestResponseStringId(syncDigestResponse: SyncItemStates): Int {
        // Used as an expression with no else branch, so a new SyncItemStates subtype will not
        // compile until it gets a branch here. For example, line states under Protobuf read
        // talbetra_stat_line_protobuf.
        val id = when (syncDigestResponse) {
            is SyncItemStates.LineItemStates -> resources.getInteger(
                with (webSyncSerializationFormatProvider.get()) {
                    // with() makes the current format the receiver, and the inner when chooses the
                    // JSON or Protobuf resource for this item kind.
                    when (this) {
                        WebSyncSerializationFormat.Json -> R.integer.talbetra_stat_line_json
                        WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_stat_line_protobuf
                    }
                }
            )
            is SyncItemStates.ContactItemStates,
            is SyncItemStates.InternalContactItemStates -> resources.getInteger(
                with (webSyncSerializationFormatProvider.get()) {
                    // Contact and internal contact states share the same pair of resources.
                    when (this) {
                        WebSyncSerializationFormat.Json -> R.integer.talbetra_stat_contact_json
                        WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_stat_contact_protobuf
                    }
                }
            )
            is SyncItemStates.CollectionListItemStates -> resources.getInteger(
                with (webSyncSerializationFormatProvider.get()) {
                    when (this) {
                        WebSyncSerializationFormat.Json -> R.integer.talbetra_stat_collection_list_json
                        WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_stat_collection_list_protobuf
                    }
                }
            )
            is SyncItemStates.CollectionItemStates -> resources.getInteger(
                with (webSyncSerializationFormatProvider.get()) {
                    when (this) {
                        WebSyncSerializationFormat.Json -> R.integer.talbetra_stat_collection_json
                        WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_stat_collection_protobuf
                    }
                }
            )
            is SyncItemStates.WaypointItemStates -> resources.getInteger(
                with (webSyncSerializationFormatProvider.get()) {
                    when (this) {
                        WebSyncSerializationFormat.Json -> R.integer.talbetra_stat_waypoint_json
                        WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_stat_waypoint_protobuf
                    }
                }
            )
        }
        return id
    }

    fun getDefaultStringId(): Int {
        // The default value is read the same way whatever the serialization format.
        return resources.getInteger(R.integer.log_syncdefault)
    }

    fun getSyncDataListStringId(syncDataList: SyncChanges): Int {
       // Mirrors getDigestResponseStringId for change lists. The when must cover every SyncChanges
       // subtype, and contact and internal contact changes again share resources.
       val id = when (syncDataList) {
           is SyncChanges.CollectionChanges -> resources.getInteger(
               with (webSyncSerializationFormatProvider.get()) {
                   when (this) {
                       WebSyncSerializationFormat.Json -> R.integer.talbetra_sync_data_list_collection_json
                       WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_sync_data_list_collection_protobuf
                   }
               }
           )
           is SyncChanges.LineChanges -> resources.getInteger(
               with (webSyncSerializationFormatProvider.get()) {
                   when (this) {
                       WebSyncSerializationFormat.Json -> R.integer.talbetra_sync_data_list_line_json
                       WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_sync_data_list_line_protobuf
                   }
               }
           )
           is SyncChanges.CollectionListChanges -> resources.getInteger(
               with (webSyncSerializationFormatProvider.get()) {
                   when (this) {
                       WebSyncSerializationFormat.Json -> R.integer.talbetra_sync_data_list_collection_list_json
                       WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_sync_data_list_collection_list_protobuf
                   }
               }
           )
           is SyncChanges.ContactChanges,
           is SyncChanges.InternalContactChanges -> resources.getInteger(
               with (webSyncSerializationFormatProvider.get()) {
                   // Both contact change kinds resolve to the same contact resource for the
                   // current format.
                   when (this) {
                       WebSyncSerializationFormat.Json -> R.integer.talbetra_sync_data_list_contact_json
                       WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_sync_data_list_contact_protobuf
                   }
               }
           )
           is SyncChanges.WaypointChanges -> resources.getInteger(
               with (webSyncSerializationFormatProvider.get()) {
                   when (this) {
                       WebSyncSerializationFormat.Json -> R.integer.talbetra_sync_data_list_waypoint_json
                       WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_sync_data_list_waypoint_protobuf
                   }
               }
           )
       }
        return id
    }

    fun getFormatStringId(): Int {
        // Resolves only the format itself, with no item kind involved.
        return resources.getInteger(
            with(webSyncSerializationFormatProvider.get()) {
                when (this) {
                    WebSyncSerializationFormat.Json -> R.integer.talbetra_format_json
                    WebSyncSerializationFormat.Protobuf -> R.integer.talbetra_format_protobuf
                }
            }
        )
    }
}
