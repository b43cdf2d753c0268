package app.weather.dto

import android.location.Location
import com.garmin.net.weather.model.AlertSeverity
import com.garmin.net.weather.model.AlertType

//  * @property timestamp The timestamp of the alert data.
//  * @property description The description of the alert
//  * @property location The location of the alert
//  * @property severity The [AlertSeverity] of the alert
//  * @property type The [AlertType] of the weather alert
data class WeatherAlert(
    val timestamp: Long,
    val location: Location,
    val id: String?,
    val description: String?,
    val epochIssuedTime: Int?,
    val epochExpireTime: Int?,
    val source: String?,
    val text: String?,
    val severity: AlertSeverity,
    val type: AlertType?,
) {
    // Leaves out timestamp and location
    override fun toString(): String =
        "AlertDTO(id=$id, description=$description, epochIssuedTime=$epochIssuedTime, epochExpireTime=$epochExpireTime" +
            ", source=$source, text=$text, severity=$severity, type=$type)"
}
