/*
 * Turns a server change summary into WebChangesModel. It requires the maximum transaction id and
 * reduces the listed changed object types to a set of components, so repeated or merged types
 * collapse into one entry.
 */
package app.sync.convert

import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2.ChangesModel
import com.garmin.explore.network.protobuf.SyncV2.SyncObjectType
import com.garmin.explore.network.protobuf.SyncV2.SyncObjectType.*
import com.garmin.explore.sync.WebChangesModel

class WebChangesMapper {
    fun toWebChangesModel(proto: ChangesModel): WebChangesModel {
        if (!proto.hasMaxTransactionId()) {
            // Without a max transaction id the whole summary is rejected instead of defaulting to
            // zero.
            throw ProtobufMissingRequiredOptional("MaxTransactionId", proto)
        }
        return WebChangesModel(
                maxTransactionId = proto.maxTransactionId,
                changeTypes = proto.changedTypesList.mapNotNull { toComponent(it) }.toSet()
        )
    }

    private fun toComponent(proto: SyncObjectType): WebChangesModel.Component {
        return when (proto) {
            SyncObjectTypeWaypoint -> WebChangesModel.Component.WAYPOINT
            SyncObjectTypeCollection -> WebChangesModel.Component.COLLECTION
            SyncObjectTypeRoute -> WebChangesModel.Component.ROUTE
            SyncObjectTypeTrack -> WebChangesModel.Component.TRACK
            SyncObjectTypeCollectionList -> WebChangesModel.Component.COLLECTION_LIST
            SyncObjectTypeCollectionItem -> WebChangesModel.Component.COLLECTION_ITEM
            SyncObjectTypeActivity -> WebChangesModel.Component.ACTIVITY
            // Two proto contact kinds share one component, so consumers cannot tell which kind of
            // contact changed.
            SyncObjectTypeInternalContact, SyncObjectTypeExternalContact -> WebChangesModel.Component.CONTACT
            SyncObjectTypeCourse -> WebChangesModel.Component.COURSE
        }
    }
}
