/*
 * Builds the status notification for an SOS session from one lazily created builder, whose first
 * use also registers a minimum-importance channel. With no session it returns the builder as it
 * stands. Otherwise it picks a title and text pair, checking disconnection first and then session
 * status. It also points the tap intent at a deep link chosen by whether the status is active.
 * Because the shared builder is changed on every call, a null-session call after a session call
 * reuses the last title, text and intent that were set.
 */
package devices.sos

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import device.unit.unitIdToString
import notifications.createChannel
import app.devicefeatures.SosSessionModel
import ui.MainActivity

class SosStatusNotifications(private val context: Context) {

    /**
     * Channel registration sits inside the lazy block, so it runs once per instance, on the first
     * access of the builder. The defaults give a generic SOS title and a tap action that opens the
     * devices deep link.
     */
    private val sosStatusNotificationBuilder: NotificationCompat.Builder by lazy {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = context.getString(R.string.label_sos)
        notificationManager.createChannel(
            SOS_STATUS_EVENTS_CHANNEL_ID,
            channelName,
            importance = NotificationManager.IMPORTANCE_MIN
        )

        NotificationCompat.Builder(context, SOS_STATUS_EVENTS_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.label_sos))
            .setSmallIcon(R.drawable.ic_explore_app_icon_circle)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentIntent(PendingIntent.getActivity(
                context,
                4000,
                Intent(
                    context,
                    MainActivity::class.java
                ).apply {
                    data = Uri.parse(context.getString(R.string.deep_link_devices))
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ))
    }

    fun buildNotification(sosSession: SosSessionModel?): Notification {
        if (sosSession == null) {
            return sosStatusNotificationBuilder.build()
        }

        // Disconnection takes precedence, so a disconnected session shows the disconnected text
        // whatever its status is.
        val notificationMessage = if (sosSession.deviceDisconnected) {
            Pair(
                R.string.alert_message_device_disconnected,
                R.string.message_sos_device_disconnected
            )
        } else {
            // Any status not listed falls through to the generic SOS label, used for both title
            // and text.
            when (sosSession.status) {
                EmergencySessionStatus.Declared ->
                    Pair(
                        R.string.label_initiating_sos,
                        R.string.message_sos_notification_sending_location
                    )
                EmergencySessionStatus.Confirmed ->
                    Pair(
                        R.string.label_sos_in_progress,
                        R.string.message_sos_notification_sending_location
                    )
                EmergencySessionStatus.AttemptingToCancel ->
                    Pair(R.string.label_sos_cancelling, R.string.label_sos_cancelling)
                EmergencySessionStatus.Canceled ->
                    Pair(R.string.label_sos_canceled, R.string.message_sos_cancelled)
                else -> Pair(R.string.label_sos, R.string.label_sos)
            }
        }
        val (headerString, messageString) = notificationMessage

        val intent = Intent(
            context,
            MainActivity::class.java
        ).apply {
            // Active sessions open the message-thread link, filled with the unit id and the
            // literal "false". Inactive sessions open the SOS link for that unit only.
            data = if (sosSession.isStatusActive()) {
                val sosHandledFromRedirectingInput = false
                Uri.parse(
                    context.getString(
                        R.string.deep_link_sos_message_thread_fmt,
                        sosSession.deviceUnitId.unitIdToString(),
                        sosHandledFromRedirectingInput.toString()
                    )
                )
            } else {
                Uri.parse(
                    context.getString(
                        R.string.deep_link_sos_fmt,
                        sosSession.deviceUnitId.unitIdToString()
                    )
                )
            }
        }

        // An ongoing session gives a notification that cannot be swiped away and is not dismissed
        // on tap. Once not ongoing, it auto-cancels when tapped.
        return sosStatusNotificationBuilder
            .setContentTitle(context.getString(headerString))
            .setContentText(context.getString(messageString))
            .setOngoing(sosSession.isOngoing())
            .setAutoCancel(!sosSession.isOngoing())
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    4000,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
    }

    companion object {
        /**
         * The builder is created with this id, and all notifications it builds use the channel
         * registered under it.
         */
        private const val SOS_STATUS_EVENTS_CHANNEL_ID = "com.garmin.explore.CHANNEL_ID_SOS_STATUS"
    }
}
