/*
 * Builds and posts the app's system notifications, and pulls an image out of another app's active
 * notification. Both notice functions use one shared builder setup on the "access_required"
 * channel. The channel is created just before each post, so it exists on API O and later. The
 * notice about notification-listener access uses id 98, which cancelNotification removes. The
 * missing-SMS-permission notice uses id 99. A module-level icon, replaceable through
 * setNotificationIcon, is used by every builder made after it changes.
 */
package system.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService
import com.garmin.android.apps.explore.R
import com.garmin.android.gncs.settings.GNCSNotificationAccessActivity
import com.garmin.android.util.DoNotAskPermissionAgainReceiver
import com.garmin.android.util.GNCSCoreUtil
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat

/**
 * Read at build time, so a change affects only notifications built afterwards.
 */
private var notificationIcon = R.drawable.gcm3_notificationbar_icon_connect

private fun createNotificationBuilder(
        context: Context,
        channelId: String,
        title: String,
        text: String
): NotificationCompat.Builder {
    // Priority 2 is the maximum compat priority. The vibration pattern waits 500 ms and then
    // vibrates for 1000 ms. Auto-cancel dismisses the notification when it is tapped.
    return NotificationCompat.Builder(context, channelId)
            .setAutoCancel(true)
            .setCategory("recommendation")
            .setPriority(2)
            .setSmallIcon(notificationIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setVibrate(longArrayOf(500, 1000))
}

/**
 * Looks up the active notification by key. For big-picture notifications it tries the big large
 * icon and then the picture extra. Otherwise, or if neither is present, it renders the large icon
 * into a bitmap. It returns null when no notification or image is found.
 */
fun getBitmap(listener: NotificationListenerService, notificationKey: String): Bitmap? {
    val activeNotification: Notification? = listener.getActiveNotifications(arrayOf(notificationKey)).firstOrNull()?.notification
    if(activeNotification == null)return null
    activeNotification.extras.getString(Notification.EXTRA_TEMPLATE)?.let { template ->
        GNCSCoreUtil.logDebug("MMS# SystemNotificationUtil.NotificationListenerService.getBitmap ->  style class found : $template")
        if (template == Notification.BigPictureStyle::class.java.name) {
            GNCSCoreUtil.logDebug("MMS# SystemNotificationUtil.NotificationListenerService.getBitmap ->  style class matches  ${Notification.BigPictureStyle::class.java.name}")
            activeNotification.extras.get(Notification.EXTRA_LARGE_ICON_BIG)?.let {
                GNCSCoreUtil.logDebug("MMS# SystemNotificationUtil.NotificationListenerService.getBitmap -> " +
                " EXTRA_LARGE_ICON_BIG found.")
                return@getBitmap it as Bitmap?
            }
            activeNotification.extras.get(Notification.EXTRA_PICTURE)?.let {
                GNCSCoreUtil.logDebug("MMS# SystemNotificationUtil.NotificationListenerService.getBitmap -> " +
                        " EXTRA_PICTURE found.")
                return@getBitmap it as Bitmap?
            }
        }
    }
    val largeIcon = activeNotification.getLargeIcon()
    if (largeIcon != null) {
        GNCSCoreUtil.logDebug("MMS# SystemNotificationUtil.NotificationListenerService.getBitmap -> " +
                " large icon found.")
        largeIcon.loadDrawable(listener)?.let {
            val drawable = it
            // Bounds must match the bitmap before drawing, or the drawable would not fill the
            // canvas.
            drawable.bounds = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val createBitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.draw(Canvas(createBitmap))
            return createBitmap
        }
    }
    GNCSCoreUtil.logDebug("MMS# SystemNotificationUtil.NotificationListenerService.getBitmap -> " +
            "  No bitmap found in notification")
    return null
}

/**
 * A NotificationChannel is passed to createNotificationChannel only on API O and later, where the class exists.
 */
private fun createNotificationChannel(
        context: Context,
        channelId: String,
        channelName: String
): NotificationManagerCompat {
    // On API O and later, creating a channel whose id already exists does not add a second
    // channel.
    val from: NotificationManagerCompat = NotificationManagerCompat.from(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        from.createNotificationChannel(
                NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                )
        )
    }
    return from
}

/**
 * True only on API O and later, and only when the companion device manager reports at least one
 * association.
 */
private fun hasCompanionDevices(context: Context): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            (context.getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager)?.associations?.isNotEmpty() == true
}

fun showServiceNotEnabledNotification(appContext: Context, terminated: Boolean) {
    val string: String =
            appContext.getString(
                    if (terminated) R.string.notification_access_terminated_message else R.string.notification_access_required_message
            )
    val string2: String = appContext.getString(R.string.notification_access_required)
    val createNotificationBuilder =
            createNotificationBuilder(appContext, "access_required", string2, string)
    // If access was terminated, the system listener settings open. Otherwise the app's own access
    // screen opens when companion devices are associated, and the system settings open when none
    // are.
    val intent =
            if (terminated) {
                GNCSCoreUtil.logDebug("SystemNotificationUtil.showServiceNotEnabledNotification -> using device settings because notification access is enabled but service is not bound")
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            } else if (hasCompanionDevices(appContext)) {
                GNCSCoreUtil.logDebug("SystemNotificationUtil.showServiceNotEnabledNotification -> using smart notification dialog because there are linked devices")
                Intent(appContext, GNCSNotificationAccessActivity::class.java)
            } else {
                GNCSCoreUtil.logDebug("SystemNotificationUtil.showServiceNotEnabledNotification -> using device settings because there are no linked devices")
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            }
    // The tap opens the chosen screen. The extra action broadcasts to the receiver that stops
    // further prompts.
    createNotificationBuilder
            .setContentIntent(
                    PendingIntent.getActivity(
                            appContext,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
            )
            .addAction(
                    0,
                    appContext.getString(R.string.button_dont_ask_again),
                    PendingIntent.getBroadcast(
                            appContext,
                            0,
                            Intent(appContext, DoNotAskPermissionAgainReceiver::class.java),
                            PendingIntent.FLAG_IMMUTABLE
                    )
            )
    createNotificationChannel(
            appContext,
            "access_required",
            appContext.getString(R.string.notification_access_required)
    )
            .notify(98, createNotificationBuilder.build())
}

fun showMissingSmsPermissionNotification(appContext: Context) {
    val string2: String = appContext.getString(R.string.notification_access_required)
    val string: String = appContext.getString(R.string.missing_sms_permission)
    val createNotificationBuilder =
            createNotificationBuilder(appContext, "access_required", string2, string)
    val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", appContext.packageName, null))
    // This notice has no tap target; settings open only through its action button, which points at
    // this app's details page.
    createNotificationBuilder
            .addAction(
                    0,
                    appContext.getString(R.string.open_settings),
                    PendingIntent.getActivity(
                            appContext,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
            )
    createNotificationChannel(
            appContext,
            "access_required",
            appContext.getString(R.string.notification_access_required)
    )
            .notify(99, createNotificationBuilder.build())
}

fun cancelNotification(appContext: Context) {
    // Only the access notice (id 98) is cancelled; the SMS permission notice (id 99) stays.
    NotificationManagerCompat.from(appContext).cancel(98)
}

fun setNotificationIcon(icon: Int) {
    notificationIcon = icon
}
