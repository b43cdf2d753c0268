package com.garmin.explore.devicedefs.smart

import messaging.Message

/**
 * Sealed, so every message in this service is one of the nested subclasses, and a `when` over them
 * can be exhaustive without an else branch.
 */
sealed class ExploreLibrarySyncService : Message {
  enum class ReadStatus {
    SUCCESS,
    MORE,
    ERROR
  }

  enum class WriteStatus {
    SUCCESS,
    ERROR,
    ABORT
  }

  /**
   * Every field in these messages is nullable, so an absent field stays distinct from zero, false
   * or an empty set.
   */
  data class ChangeSummaryRequest(
      val startingTransactionId: UInt?,
      val waypointCapabilities: Set<WaypointCapability>?,
      val lineCapabilities: Set<LineCapability>?
  ) : ExploreLibrarySyncService()

  data class ChangeSummaryResponse(
      val endingTransactionId: UInt?,
      val collectionsModified: Boolean?,
      val waypointsModified: Boolean?,
      val linesModified: Boolean?
  ) : ExploreLibrarySyncService()

  data class LineDigestReadRequest(
      val minTransactionId: UInt?,
      val maxTransactionId: UInt?,
      val pageStart: UInt?,
      val maxReferenceCount: UInt?,
      val capabilities: Set<LineCapability>?
  ) : ExploreLibrarySyncService()

  data class LineDigestReadResponse(
      val status: ReadStatus?,
      val digest: LineDigest?,
      val nextPageStart: UInt?
  ) : ExploreLibrarySyncService()

  data class LineDigestWriteRequest(
      val digest: LineDigest?,
      val capabilities: Set<LineCapability>?
  ) : ExploreLibrarySyncService()

  data class LineDigestWriteResponse(val status: WriteStatus?, val lineReadOp: LineRequest?) :
      ExploreLibrarySyncService()

  /**
   * Same fields as LineDigestWriteResponse, but a separate class, so the two are never equal and
   * can be told apart by type.
   */
  data class ActiveLineDigestWriteResponse(val status: WriteStatus?, val lineReadOp: LineRequest?) :
      ExploreLibrarySyncService()

  data class LineReadRequest(val dataRequest: LineRequest?) : ExploreLibrarySyncService()

  data class LineReadResponse(
      val status: ReadStatus?,
      val line: Line?,
      val nextPointOffset: UInt?
  ) : ExploreLibrarySyncService()

  data class LineDataReadyRequest(
      val status: ReadStatus?,
      val line: Line?,
      val nextPointOffset: UInt?
  ) : ExploreLibrarySyncService()

  data class LineDataReadyResponse(val nextDataRequest: LineRequest?) : ExploreLibrarySyncService()

  enum class LineCapability {
    NAME_POINT_ICONS,
    NAME_POINT_FIT,
    START_FLAGS,
    MARINE_WATER_DATA,
    GENERIC_POINT_DATA,
    NAME_POINT,
    COURSES
  }

  enum class WaypointCapability {
    NOTE
  }
}
