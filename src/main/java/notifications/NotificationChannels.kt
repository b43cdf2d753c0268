package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

/**
 * Creates (or updates) the channel [channelId]. Channels exist only from Android O, where callers
 * pass an [importance]; a null importance, or an older system, creates nothing. Without [sound]
 * the channel is silent; [soundUri] and [vibration] replace the channel's defaults when given.
 */
fun NotificationManager.createChannel(
    channelId: String,
    channelName: String,
    lockscreenVisibility: Int = 0,
    importance: Int?,
    sound: Boolean = true,
    vibration: LongArray? = null,
    soundUri: Uri? = null,
    audioAttributes: AudioAttributes? = null,
) {
    if (importance == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val channel = NotificationChannel(channelId, channelName, importance)
    channel.lockscreenVisibility = lockscreenVisibility
    if (!sound) {
        channel.setSound(null, null)
    } else if (soundUri != null) {
        channel.setSound(soundUri, audioAttributes)
    }
    if (vibration != null) {
        channel.enableVibration(true)
        channel.vibrationPattern = vibration
    }
    createNotificationChannel(channel)
}
