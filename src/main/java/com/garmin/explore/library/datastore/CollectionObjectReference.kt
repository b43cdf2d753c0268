/*
 * Gives a typed UUID reference value semantics: equality, hashing and the string form depend only
 * on objectType and uuid, so separately built references to one object compare equal.
 */
package com.garmin.explore.library.datastore

import java.util.UUID

/**
 * A [CollectionObjectReference] is a [Type] paired with the [UUID] of the object it refers to.
 */
public class CollectionObjectReference(public val objectType: Type, public val uuid: UUID) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionObjectReference) return false

        if (objectType != other.objectType) return false
        if (uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = objectType.hashCode()
        // Scaling by 31 before adding the uuid hash lets both fields shape the result, consistent
        // with equals comparing exactly these two.
        result = 31 * result + uuid.hashCode()
        return result
    }

    override fun toString(): String {
        return "CollectionObjectReference(objectType=$objectType, uuid=$uuid)"
    }

    public enum class Type {
        POINT,
        TRACK,
        ROUTE,
        ACTIVITY,
        CURRENT_RECORDING,
        NAVIGATION,
        COURSE;
    }
}
