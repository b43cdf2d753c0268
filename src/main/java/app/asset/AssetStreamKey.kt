/*
 * Identifies an asset stream by unit and stream id, comparing by both values so it can serve as a
 * map or set key.
 */
package app.asset

import app.inreach.model.AssetStreamId
import device.unit.UnitId

class AssetStreamKey(val unitId: UnitId, val streamId: AssetStreamId) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AssetStreamKey) return false
    if (unitId != other.unitId) return false
    if (streamId != other.streamId) return false
    return true
  }

  override fun hashCode(): Int {
    // Combines the two hashes with the usual 31 multiplier, so keys that are equal per equals
    // always hash alike.
    return unitId.hashCode() * 31 + streamId.hashCode()
  }

  override fun toString(): String {
    return "AssetStreamKey(" +
      "unitId=$unitId, " +
      "streamId=$streamId)"
  }
}
