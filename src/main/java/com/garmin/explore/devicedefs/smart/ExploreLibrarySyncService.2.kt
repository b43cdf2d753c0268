package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse
import numeric.UnsignedInt
import java.util.UUID

abstract class ExploreLibrarySyncService : DeviceResponse {

    enum class ItemDataTypes {
        POINT,
        TRACK,
        ROUTE,
        COURSE
    }

    /**
     * This data class represents a list of collection references together with the active
     * collection.
     */
    data class CollectionList(
        val collections: List<CollectionReference>,
        val activeCollection: ActiveCollection?
    ) {
        data class CollectionReference(
            val uuid: UUID,
            val versionStamp: VersionStamp,
            val removed: Boolean?
        )

        /**
         * Both fields are nullable, so an instance may exist without naming any collection.
         */
        data class ActiveCollection(
            val uuid: UUID?,
            val versionStamp: VersionStamp?
        )
    }

    /**
     * This data class represents collection changes, each either a reference or a deletion.
     */
    data class CollectionDigest(
        val collections: List<CollectionChange>
    ) {
        /**
         * Sealed, so a when over a change is exhaustive with only Reference and Delete; uuid is
         * shared so either kind can be keyed without a cast.
         */
        sealed class CollectionChange {
            abstract val uuid: UUID

            data class Reference(
                override val uuid: UUID,
                val objectsPartModified: Boolean?,
                val metadataPartVersionStamp: VersionStamp?
            ) : CollectionChange()

            data class Delete(override val uuid: UUID) : CollectionChange()
        }
    }

    /**
     * This data class represents collection information, including metadata and references.
     */
    data class Collection(
        val uuid: UUID,
        val metadataPart: MetadataPart?,
        val objectsPart: ObjectsPart?
    ) {
        data class MetadataPart(
            val versionStamp: VersionStamp?,
            val name: String?
        )

        data class ObjectsPart(
            val objects: List<ObjectReference>
        ) {
            data class ObjectReference(
                val uuid: UUID,
                val versionStamp: VersionStamp?,
                val removed: Boolean?,
                val type: ItemDataTypes?
            )
        }

        /**
         * The empty companion gives extension functions a Collection.Companion receiver.
         */
        companion object
    }

    /**
     * This data class represents a request for the parts of a single collection, optionally
     * paged.
     */
    data class CollectionDataRequestOp(
        val id: CollectionID?,
        val pageStart: UnsignedInt?,
        val maxReferenceCount: UnsignedInt?
    ) {
        /**
         * A Set keeps each part at most once; null and an empty set are distinct values.
         */
        data class CollectionID(
            val uuid: UUID,
            val parts: Set<CollectionPart>?
        )
    }

    /**
     * This data class represents waypoint changes, each either a reference or a deletion.
     */
    data class WaypointDigest(
        val waypoints: List<WaypointChange>
    ) {
        /**
         * Sealed like the collection changes, so Reference and Delete are the only waypoint change
         * kinds.
         */
        sealed class WaypointChange {
            abstract val uuid: UUID

            data class Reference(
                override val uuid: UUID,
                /** Version stamp for the data part. */
                val dataPartVersionStamp: VersionStamp?,
                /** Version stamp for the note part. */
                val notePartVersionStamp: VersionStamp?
            ) : WaypointChange()

            data class Delete(override val uuid: UUID) : WaypointChange()
        }
    }

    /**
     * The integer is private, so code outside this enum cannot read it, and it is independent of
     * each constant's ordinal and declared order.
     */
    enum class CollectionPart(private val value: Int) {
        METADATA(1),
        OBJECTS(2)
    }
}
