/*
 * Holds the tracking events and optional summary model for an asset, with value-based equality so
 * two instances compare equal when both lists match element by element in order and the summaries
 * are equal.
 */
package app.asset

class AssetDetailsModel(val trackingEvents: List<LanviMexEvent>, val summaryModel: AssetSummaryModel?) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AssetDetailsModel) return false
    if (trackingEvents != other.trackingEvents) return false
    if (summaryModel != other.summaryModel) return false
    return true
  }

  override fun hashCode(): Int {
    var result = trackingEvents.hashCode()
    // A null summary hashes as 0, so two instances that both lack a summary stay equal and hash
    // alike.
    result = result * 31 + (summaryModel?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "AssetDetailsModel(" +
      "trackingEvents=$trackingEvents, " +
      "summaryModel=$summaryModel)"
  }
}
