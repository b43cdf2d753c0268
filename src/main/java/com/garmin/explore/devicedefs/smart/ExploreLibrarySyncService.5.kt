package com.garmin.explore.devicedefs.smart

import au.TrackingKey
import au.UnsignedInt
import app.inreach.model.DeviceMessage
import app.inreach.model.GeoPoint
import java.util.Date
import java.util.UUID
import device.unit.UnitId

internal abstract class ExploreLibrarySyncService : DeviceMessage {

  /**
   * TRACKING_EVENT names the part modeled by Line.TrackingEventPart.
   */
  enum class LinePart {
    SUMMARY,
    POINTS,
    STAT,
    DISPLAY,
    SPORT,
    TRACKING_EVENT,
  }

  enum class LineCapability {
    NAME_POINT_ICONS,
    NAME_POINT_FIT,
    START_FLAGS,
    MARINE_WATER_DATA,
    GENERIC_POINT_DATA,
    NAME_POINT,
    COURSES,
  }

  enum class AssetType {
    ASSET_TYPE_MAIN_HANDHELD,
    ASSET_TYPE_TRACKED_HANDHELD,
    ASSET_TYPE_DOG,
    ASSET_TYPE_WAYPOINT,
  }

  enum class AssetState {
    SITTING,
    MOVING,
    POINTED,
    TREED,
    BARKING,
    UNKNOWN,
  }

  data class Line(
    val positions: UnitId,
    val pointsPart: SummaryPart?,
    val statPart: StatPart?,
    val displayPart: DisplayPart?,
    val sportPart: SportPart?,
  ) {
    /**
     * Every statistic is nullable, so a part can carry any subset; units follow the field-name
     * suffixes (meters, seconds, meters per second, beats per minute).
     */
    data class StatPart(
      val versionStamp: VersionStamp?,
      val distanceMeters: Float?,
      val totalAscentMeters: Float?,
      val totalDescentMeters: Float?,
      val timerTimeSeconds: UnsignedInt?,
      val elapsedTimeSeconds: UnsignedInt?,
      val movingTimeSeconds: UnsignedInt?,
      val stoppedTimeSeconds: UnsignedInt?,
      val movingSpeedMps: Float?,
      val maxSpeedMps: Float?,
      val maxElevationMeters: Float?,
      val minElevationMeters: Float?,
      val calories: UnsignedInt?,
      val avgHeartRateBpm: UnsignedInt?,
      val avgCadenceRpm: UnsignedInt?,
      val avgSpeedMps: Float?,
    )

    data class DisplayPart(
      val versionStamp: VersionStamp?,
      val color: UnsignedInt?,
    )

    data class SportPart(
      val versionStamp: VersionStamp?,
      val sport: UnsignedInt?,
      val subSport: UnsignedInt?,
    )

    data class TrackingEventPart(
      val trackingSummaryItem: TrackingSummaryItem?,
      val trackingPointItem: TrackingPointItem?,
    ) {
      /**
       * Each field is a separate list; nothing here checks that they have equal length, and only
       * trackingIndices may be null.
       */
      data class TrackingSummaryItem(
        val assetTypes: List<AssetType>,
        val trackingIndices: List<TrackingKey>?,
        val assetStates: List<AssetState>,
        val colors: List<UnsignedInt>,
        val assetNames: List<String>,
        val timestamps: List<Date>,
      )

      /**
       * Same list-per-field layout as TrackingSummaryItem, with positions in place of types,
       * colors and names.
       */
      data class TrackingPointItem(
        val trackingIndices: List<TrackingKey>?,
        val assetStates: List<AssetState>,
        val positions: List<GeoPoint>,
        val timestamps: List<Date>,
      )
    }
  }

  /**
   * Only uuid is required; capabilities is a Set, so a repeated capability is kept once.
   */
  data class LineDataRequestOp(
    val uuid: UUID,
    val part: LinePart?,
    val pointOffset: UnsignedInt?,
    val maxPointCount: UnsignedInt?,
    val capabilities: Set<LineCapability>?,
  )
}
