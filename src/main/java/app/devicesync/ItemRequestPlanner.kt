package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

interface ItemRequestPlanner {

    /**
     * groups is var: distributeReferences replaces it in place, while withoutEmptyGroups returns a
     * copy.
     */
    data class ItemRequests(var groups: List<Group>) {

        fun withoutEmptyGroups() = copy(groups = groups.filter { it.references.isNotEmpty() })

        /** Removes [references] from the groups at [fromGroupIndices], dropping groups left empty. */
        fun distributeReferences(
            references: List<GixServiceModel.ItemReference>,
            fromGroupIndices: Set<Int>
        ) {
            // Groups [a,b],[a],[c] with references [a] and indices {0,1} become [b],[c].
            groups = groups.mapIndexedNotNull { groupIndex, group ->
                if (groupIndex in fromGroupIndices) {
                    // List minus removes every occurrence of each listed reference.
                    val newReferences = group.references - references
                    if (newReferences.isNotEmpty()) {
                        group.copy(references = newReferences)
                    } else {
                        // Dropping a group shifts the indices of the groups after it.
                        null
                    }
                } else {
                    group
                }
            }
        }

        /**
         * A group of references, optionally limited to [maxReferencesPerRequest] per request.
         */
        data class Group(
            val references: List<GixServiceModel.ItemReference>,
            val maxReferencesPerRequest: UInt? = null
        )
    }

    /** Creates planners for incoming references. */
    interface ReceiverFactory {

        /** @return A receiver to handle incoming references, or null when none fits [config]. */
        fun createReceiver(unitId: UnitId, config: GixServiceModel.DataTypeConfig): ItemRequestPlanner?
    }

    /** Provides the generic sync DataType configurations. */
    interface ConfigProvider {
        /** @return The [DataTypeConfig].*/
        suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig
    }

    /**
     * Called with the items received in a synchronization session.
     */
    suspend fun receiveItems(
        items: List<GixServiceModel.Item>,
        invalidItems: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.DataTypeStatus
    )

    /**
     * The transfer is about to begin.
     */
    suspend fun transferBegin() {}

    /**
     * The transfer has ended with [sendOutcome].
     */
    suspend fun transferCompleted(sendOutcome: SendOutcome)

    /**
     * Splits the references into groups of requests, guided by the current status.
     */
    suspend fun receiveItemReferences(
        references: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.DataTypeStatus,
    ): ItemRequests
}
