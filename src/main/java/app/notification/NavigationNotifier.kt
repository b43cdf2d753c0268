/*
 * Posts and removes a high-importance notification saying that navigation has stopped. Tapping it
 * opens the app's map through a deep link. The constructor registers the notification channel, so
 * every notification built later has a channel to post into. Showing and cancelling use the same
 * fixed notification id, so each new show replaces the previous notification, and cancel removes
 * whichever one is current.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import com.garmin.android.apps.explore.R
import geomath.ParcelableGeoPoint2d
import notifications.createChannel
import androidx.core.app.NotificationCompat

@SuppressLint("InlinedApi")
class NavigationNotifier(private val context: Context) {
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        val channelName = context.getString(R.string.label_activity_generic_navigate)
        // Registers the navigation channel with the default notification sound and
        // VIBRATION_PATTERN. Its channel id must match the one passed to
        // NotificationCompat.Builder below.
        notificationManager.createChannel(
            "com.garmin.explore.CHANNEL_NAVIGATION",
            channelName,
            1,
            NotificationManager.IMPORTANCE_HIGH,
            sound = true,
            vibration = VIBRATION_PATTERN,
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        )
    }

    fun showNavigationNotification(
        itemName: String,
        deviceName: String,
        destination: ParcelableGeoPoint2d?,
        scale: Float?
    ) {
        val title = context.getString(R.string.label_activity_generic_navigate)
        // The destination only picks which string is used, and its coordinates never appear in the
        // text. With a destination, the text names both the item and the device; with null, it
        // names only the device.
        val text = destination?.let { destination ->
            context.getString(
                R.string.label_navigation_stopped,
                itemName,
                deviceName
            )
        } ?: context.getString(
            R.string.label_navigation_stopped_without_destination,
            deviceName
        )

        // With a destination, the map link's format gets latitude, longitude and scale as strings,
        // and a null scale is passed to the format as null. Without one, the plain map link is
        // used.
        val deepLinkIntent =
            if (destination != null) {
                Intent(
                    (Intent.ACTION_VIEW),
                    (Uri.parse(
                        context.getString(
                            R.string.deep_link_map_center_scale_fmt,
                            destination.latitude.toString(),
                            destination.longitude.toString(),
                            scale?.toString()
                        )
                    ))
                )
            } else {
                Intent(
                    (Intent.ACTION_VIEW),
                    (Uri.parse(context.getString(R.string.deep_link_map)))
                )
            }.apply { setPackage(context.packageName) }
        val navigationNotification: Notification =
            NotificationCompat.Builder(context, "com.garmin.explore.CHANNEL_NAVIGATION")
                .setContentTitle(title)
                .setTicker(text)
                .setContentText(text)
                .setSmallIcon(R.drawable.activity_generic_navigate_solid)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        NAVIGATION_NOTIFICATION_ID,
                        deepLinkIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                .setAutoCancel(true)
                .build()
        notificationManager.notify(1200, navigationNotification)
    }

    fun cancelNavigationNotification() {
        notificationManager.cancel(1200)
    }

    companion object {
        /**
         * Android reads this as alternating off and on times in milliseconds: wait 100, buzz 300,
         * three times over.
         */
        val VIBRATION_PATTERN = longArrayOf(100L, 300L, 100L, 300L, 100L, 300L)
        private const val NAVIGATION_NOTIFICATION_ID = 7833
    }
}
