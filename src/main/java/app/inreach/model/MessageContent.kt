/*
 * Holds a device message body as either text with addressing, position and timing fields, or a
 * typed binary payload held as an okio ByteString.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.BinaryMessageType
import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.explore.devicedefs.smart.SpecialAddress
import com.garmin.explore.devicedefs.smart.TextMessageType
import okio.ByteString
import java.util.Date
import java.util.UUID

sealed class MessageContent {
  /**
   * Only addresses and text have no defaults, so callers must always pass both, though text may
   * still be null; type defaults to CASUAL and gpsFix to THREE_D.
   */
  data class TextContent(
      val type: TextMessageType? = TextMessageType.CASUAL,
      val emergencySessionUuid: UUID? = null,
      val addresses: List<String>,
      val specialAddresses: Set<SpecialAddress>? = null,
      val text: String?,
      val createTime: Date? = null,
      val gpsFix: GpsFixType? = GpsFixType.THREE_D,
      val location: GeoPoint2? = null,
      val altitudeMeters: Double? = null,
      val courseDegrees: Double? = null,
      val speedMetersPerSecond: Double? = null,
      val modifiedTime: Date? = null,
      val supplyLocation: Boolean? = null,
      val receivedTime: Date? = null,
      val unresolvedAddresses: Set<Int>? = null,
      val notificationId: Int? = null,
  ) : MessageContent()

  /**
   * BinaryContent() with no arguments is a GENERIC message carrying null data.
   */
  data class BinaryContent(
      val type: BinaryMessageType? = BinaryMessageType.GENERIC,
      val data: ByteString? = null,
  ) : MessageContent()
}
