/*
 * Holds one stored message row: its identity, owning device and thread, timestamps, status, text
 * and an optional position fix.
 */
package app.db.inreach

import com.garmin.explore.devicedefs.smart.GpsFixType
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * Only creationDate is required among the dates, and content, position, preset and notification
 * values may all be null.
 */
data class MessageEntity(
        val uuid: UUID,
        val deviceUnitId: UnitId,
        val threadUuid: UUID,
        val category: Int,
        val creationDate: Date,
        val receivedDate: Date?,
        val appModificationDate: Date?,
        val deviceModificationDate: Date?,
        val status: Int,
        val content: String?,
        val gpsFixType: GpsFixType?,
        val positionLat: Double?,
        val positionLon: Double?,
        val speed: Double?,
        val elevation: Double?,
        val course: Double?,
        val shouldNotify: Boolean,
        val presetId: Int?,
        val notificationId: Int?
) {

    companion object
}
