/*
 * Describes a filter for tracking points: an inclusive begin and end date, a point limit and a
 * session uuid, each optional. Any field left null means that bound is not given.
 */
package app.inreach.model

import java.util.Date
import java.util.UUID

/**
 * All parameters default to null, so TrackingPointDateRangeQuery() gives an empty query.
 */
class TrackingPointDateRangeQuery(
    val dateBeginInclusive: Date? = null,
    val dateEndInclusive: Date? = null,
    val pointLimit: UInt? = null,
    val sessionUuid: UUID? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingPointDateRangeQuery) return false
        if (dateBeginInclusive != other.dateBeginInclusive) return false
        if (dateEndInclusive != other.dateEndInclusive) return false
        if (pointLimit != other.pointLimit) return false
        if (sessionUuid != other.sessionUuid) return false
        return true
    }

    override fun hashCode(): Int {
        // For the empty query, every step is 31*0 + 0, so the hash is 0 and two empty queries are
        // equal.
        var result = dateBeginInclusive?.hashCode() ?: 0
        result = 31 * result + (dateEndInclusive?.hashCode() ?: 0)
        result = 31 * result + (pointLimit?.hashCode() ?: 0)
        result = 31 * result + (sessionUuid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackingPointDateRangeQuery(dateBeginInclusive=$dateBeginInclusive, dateEndInclusive=$dateEndInclusive, pointLimit=$pointLimit, sessionUuid=$sessionUuid)"
    }
}
