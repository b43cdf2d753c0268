/*
 * Names a stored stream by row id and the index ranges of tracking events and summaries to read
 * from it. Equality and hashing treat a null range as its own value, so two queries that both omit
 * a range compare equal.
 */
package app.asset

import range.IndexRange

class AssetStreamQuery(
  val id: AssetStreamRowId,
  val trackingEventRange: IndexRange?,
  val summaryRange: IndexRange?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AssetStreamQuery) return false
    if (id != other.id) return false
    if (trackingEventRange != other.trackingEventRange) return false
    if (summaryRange != other.summaryRange) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    // Null ranges hash as 0, which keeps hashCode consistent with equals when a range is absent.
    result = 31 * result + (trackingEventRange?.hashCode() ?: 0)
    result = 31 * result + (summaryRange?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "AssetStreamQuery(" +
      "id=$id, " +
      "trackingEventRange=$trackingEventRange, " +
      "summaryRange=$summaryRange)"
  }
}
