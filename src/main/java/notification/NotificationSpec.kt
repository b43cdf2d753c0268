package notification

import androidx.annotation.DrawableRes

/**
 * What the foreground notification of a background file transfer shows: the title, the message (a format
 * taking the device name), the small icon, the channel it is posted on, and whether it shows progress.
 */
data class NotificationSpec(
    val title: String,
    val message: String,
    @DrawableRes val icon: Int,
    val channel: String,
    val showProgress: Boolean = false
)
