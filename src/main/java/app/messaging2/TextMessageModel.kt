package app.messaging2

import app.inreach.model.GeoPoint2
import app.inreach.model.MessageContent
import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.SpecialAddress
import com.garmin.explore.devicedefs.smart.TextMessageType
import device.unit.UnitId
import java.util.Date
import java.util.UUID

data class TextMessageModel(
    val messageUuid: UUID,
    val received: Boolean? = null,
    val status : Set<MessageStatus> = emptySet(),
    val isEmergencyText: Boolean,
    val presetMessageId: Int? = null,
    val addresses: List<String>,
    val specialAddresses: Set<SpecialAddress>? = null,
    val deviceUnitId: UnitId,
    val messageText: String,
    val positionLat: Double?  = null,
    val positionLon: Double?  = null,
    val createTime: Date,
    val receivedTime: Date? = null,
    val altitude: Float? = null,
    val course: Float? = null,
    val speed: Float? = null,
    val emergencySessionUuid: UUID? = null,
    val fixType: GpsFixType? = null,
    val unresolvedAddresses: Set<Int>? = null,
    val isMapShareText: Boolean = false
) {
    /**
     * Converts this TextMessageModel to a MessageContent.TextContent.
     *
     * The type is EMERGENCY for emergency texts, CASUAL_MAPSHARE_SUFFIX for MapShare texts
     * and CASUAL otherwise. A position is only set when both latitude and longitude are present.
     *
     * @return MessageContent.TextContent with appropriate TextMessageType
     */
    fun toRequest(): MessageContent.TextContent {
        // Emergency is checked first, so a text flagged as both emergency and MapShare is sent as
        // EMERGENCY.
        val textMessageType = when {
            isEmergencyText -> TextMessageType.EMERGENCY
            isMapShareText -> TextMessageType.CASUAL_MAPSHARE_SUFFIX
            else ->  TextMessageType.CASUAL
        }

        // If only one coordinate is present, the position is dropped entirely rather than half
        // set.
        val positionLatLon = if (positionLat != null && positionLon != null) GeoPoint2(positionLat, positionLon) else null

        // Float measurements are widened to Double, so 12.5f becomes 12.5, and a null stays
        // null.
        return MessageContent.TextContent(
            type = textMessageType,
            addresses = addresses,
            specialAddresses = specialAddresses,
            text = messageText,
            createTime = createTime,
            gpsFix = fixType,
            location = positionLatLon,
            altitudeMeters = altitude?.toDouble(),
            courseDegrees = course?.toDouble(),
            speedMetersPerSecond = speed?.toDouble(),
            receivedTime = receivedTime,
            unresolvedAddresses = unresolvedAddresses
        )
    }
}
