/*
 * Groups one stored stream's tracking events and summaries with the session, tracking type and
 * unit they belong to; being a data class, equality, hashing and copy come generated from all six
 * properties.
 */
package app.asset

import app.inreach.model.AssetSessionId
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId

data class AssetStream(
  val assetStreamRowId: AssetStreamRowId,
  val trackingEvents: List<@JvmSuppressWildcards LanviMexEvent>,
  val summaries: List<@JvmSuppressWildcards AssetSummaryModel>,
  val sessionId: AssetSessionId,
  val trackingType: ExploreLibrarySyncService.TrackingEventType,
  val unitId: UnitId,
)
