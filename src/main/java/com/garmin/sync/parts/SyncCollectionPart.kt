/*
 * Models the parts of a synced collection as a closed set of stamped variants: a list of per-item
 * inclusion records, or a name with an optional creation date. Both variants carry the derived
 * flag and timestamp that Stamped requires.
 */
package com.garmin.sync.parts

import java.util.Date
import java.util.UUID
import sync.model.Stamped

sealed class SyncCollectionPart : Stamped {
    data class Items(
        override val derived: Boolean,
        override val timeStamp: Date,
        val includedItems: List<ItemRecord>
    ) : SyncCollectionPart() {
        data class ItemRecord(
            val timeStamp: Date,
            val uuid: UUID,
            val type: Type,
            val included: Boolean
        ) {
            /**
             * Prints under the label Item rather than the class name.
             */
            override fun toString(): String =
                "Item(timeStamp=$timeStamp, uuid=$uuid, type=$type, included=$included)"
        }

        enum class Type { WAYPOINT, ROUTE, TRACK, ACTIVITY, COURSE }
    }

    data class NamedItem(
        override val derived: Boolean,
        override val timeStamp: Date,
        val name: String,
        val createDate: Date? = null
    ) : SyncCollectionPart() {
        override fun toString(): String =
            "Name(derived=$derived, timeStamp=$timeStamp, name=$name, createDate=$createDate)"
    }
}
