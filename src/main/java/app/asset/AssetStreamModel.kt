/*
 * Describes one asset stream of a unit, with its session, tracking type, whether it is current,
 * how many entities it expects, and counts of what has been stored for it. Equality, hashing and
 * toString cover all eleven constructor properties, including the optional row id and counters.
 * Because rowId defaults to null and every counter defaults to zero, a model can be built from the
 * first six arguments alone and filled in later through a new instance.
 */
package app.asset

import app.inreach.model.AssetSessionId
import app.inreach.model.AssetStreamId
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId

class AssetStreamModel(
  val unitId: UnitId,
  val streamId: AssetStreamId,
  val sessionId: AssetSessionId,
  val trackingType: ExploreLibrarySyncService.TrackingEventType,
  val isCurrent: Boolean,
  val expectedEntityCount: UInt,
  val rowId: AssetStreamRowId? = null,
  val trackingEventCount: UInt = 0u,
  val summaryCount: UInt = 0u,
  val trackedDogsCount: UInt = 0u,
  val trackedDevicesCount: UInt = 0u
) {
  /**
   * Adds only tracking events and summaries; the dog and device counts are not included. UInt
   * addition wraps on overflow, so 4294967295u plus 1u gives 0u.
   */
  val totalCount: UInt
    get() = (trackingEventCount + summaryCount)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AssetStreamModel) return false
    if (unitId != other.unitId) return false
    if (streamId != other.streamId) return false
    if (sessionId != other.sessionId) return false
    if (trackingType != other.trackingType) return false
    if (isCurrent != other.isCurrent) return false
    if (expectedEntityCount != other.expectedEntityCount) return false
    if (rowId != other.rowId) return false
    if (trackingEventCount != other.trackingEventCount) return false
    if (summaryCount != other.summaryCount) return false
    if (trackedDogsCount != other.trackedDogsCount) return false
    if (trackedDevicesCount != other.trackedDevicesCount) return false
    return true
  }

  override fun hashCode(): Int {
    var result = unitId.hashCode()
    result = 31 * result + streamId.hashCode()
    result = 31 * result + sessionId.hashCode()
    result = 31 * result + trackingType.hashCode()
    // Maps the Boolean to 1 or 0 before mixing it into the running hash.
    result = 31 * result + (if (isCurrent) 1 else 0)
    result = 31 * result + expectedEntityCount.hashCode()
    // A null row id contributes 0, so two models that both lack a row id still hash alike.
    result = 31 * result + (rowId?.hashCode() ?: 0)
    result = 31 * result + trackingEventCount.hashCode()
    result = 31 * result + summaryCount.hashCode()
    result = 31 * result + trackedDogsCount.hashCode()
    result = 31 * result + trackedDevicesCount.hashCode()
    return result
  }

  override fun toString(): String {
    return "AssetStreamModel(" +
      "unitId=$unitId, " +
      "streamId=$streamId, " +
      "sessionId=$sessionId, " +
      "trackingType=$trackingType, " +
      "isCurrent=$isCurrent, " +
      "expectedEntityCount=$expectedEntityCount, " +
      "rowId=$rowId, " +
      "trackingEventCount=$trackingEventCount, " +
      "summaryCount=$summaryCount, " +
      "trackedDogsCount=$trackedDogsCount, " +
      "trackedDevicesCount=$trackedDevicesCount)"
  }
}
