/*
 * Posts a notification asking the user for phone permissions when an incoming intent lists needed
 * permissions, and removes it on reset. Construction creates the notification channel. onIntent
 * then launches a coroutine on the main dispatcher that stops at the first failed check: the user
 * has blocked these prompts, no permissions are listed, the user is signed out, or paired devices
 * lack the GNCS capability. If every check passes, it builds and posts the notification. Posting
 * and onReset share one fixed notification ID.
 */
package ui.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import device.pairing.IntentCallback
import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import devices.gdi.GdiForegrounderService
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import app.settings3.PermissionHelper
import app.settings3.UserPromptPreferences
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.MainActivity
import androidx.core.app.NotificationCompat
import notifications.createChannel

internal class GncsRuntimePermissionNotificationImpl(
    private val appContext: Context,
    private val userAlertsRepository: UserPromptPreferences,
    private val capabilitiesManager: GfdiSupportedCapabilityManager
) : IntentCallback, CoroutineScope {

    companion object {
        private const val CHANNEL_ID_GNCS_RUNTIME_PERMISSION = "com.garmin.explore.GNCS_RUNTIME_PERMISSION"
        /**
         * Every post uses this one ID, so a later notify replaces the shown notification and
         * onReset can find it by ID.
         */
        private const val NOTIFICATION_ID = 900
        private const val PERMISSIONS_NEEDED_REQUEST_CODE = 9021
    }

    /**
     * A SupervisorJob keeps one failed onIntent coroutine from cancelling the scope, so later
     * intents still launch; nothing here ever cancels it.
     */
    private val scope = SupervisorJob()
    override val coroutineContext: CoroutineContext = scope + Dispatchers.Main

    override fun onReset() {
        (appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).run {
            // Only the notification posted by onIntent is cancelled; the null tag matches it
            // because notify is called without a tag.
            activeNotifications.forEach {
                if (it.id== NOTIFICATION_ID) {
                    cancel(null, it.id)
                }
            }
        }
    }

    init {
        // Runs after the properties above are set; on API 26 and later the channel must exist
        // before onIntent posts to it.
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createChannel(
            channelId = CHANNEL_ID_GNCS_RUNTIME_PERMISSION,
            channelName = appContext.getString(com.garmin.android.gncs.R.string.gncs_name),
            lockscreenVisibility = 1,
            importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationManager.IMPORTANCE_LOW else null,
        )
    }

    override fun onIntent(intent: Intent) {
        launch {
            // Any failed check below ends the coroutine with nothing posted, so no prompt appears
            // for an opted-out, signed-out or device-less user.
            if (userAlertsRepository.userHasBlockedNotificationsForPermissionRequests) {
                return@launch
            }

            val permissions: ArrayList<String>? = intent.getStringArrayListExtra("com.garmin.android.gncs.PERMISSIONS_NEEDED")
            // isNullOrEmpty covers both a missing extra (null) and an empty list; the permission
            // names are not used beyond this check.
            if (permissions.isNullOrEmpty()) {
                return@launch
            }
            if (AuthenticationHelper.isUserSignedIn(false).not()) {
                return@launch
            }

            if (capabilitiesManager.pairedDevicesHaveCapabilitySuspend(GfdiSupportedCapability.GNCS).not()){
                return@launch
            }

            // The "don't ask again" action starts this service intent; FLAG_UPDATE_CURRENT makes a
            // matching existing PendingIntent take this intent's extras, and FLAG_IMMUTABLE keeps
            // the receiver from changing them.
            val dontAskPermissionsPendingIntent = PendingIntent.getService(
                appContext,
                0,
                GdiForegrounderService.createPhoneNotificationIntent(appContext),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val infoString =
                if (PermissionHelper.isApi28OrLater())
                    appContext.getString(R.string.permission_request_notification_phone_newer_os)
                else
                    appContext.getString(R.string.permission_request_notification_phone_older_os)

            val style = NotificationCompat.BigTextStyle().bigText(infoString)

            val builder: NotificationCompat.Builder = buildNotification(style, dontAskPermissionsPendingIntent)
            val notification: Notification = builder.build()

            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Reposting with the same ID updates the existing notification instead of adding a
            // second one.
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    // Permission request notification with a deep link into the app and a "don't ask again" action.
    private fun buildNotification(
        style: NotificationCompat.BigTextStyle,
        dontAskPermissionsPendingIntent: PendingIntent?
    ) = NotificationCompat.Builder(appContext, CHANNEL_ID_GNCS_RUNTIME_PERMISSION)
        .setSmallIcon(R.drawable.ic_explore_app_icon_circle)
        .setContentTitle(appContext.getText(R.string.permission_request_notification_title_phone))
        .setContentText(appContext.getText(R.string.permission_request_notification_collapsed_phone))
        .setStyle(style)
        .setContentInfo("")
        .setCategory("recommendation")
        .setPriority(1)
        .setAutoCancel(true)
        .setOnlyAlertOnce(true)
        .setContentIntent(
            PendingIntent.getActivity(
                appContext,
                PERMISSIONS_NEEDED_REQUEST_CODE,
                Intent(appContext, MainActivity::class.java)
                    .apply {
                        // Tapping the notification body opens MainActivity with the permission
                        // deep-link URI as its intent data, and autoCancel then dismisses the
                        // notification.
                        data = Uri.parse(appContext.getString(R.string.deep_link_app_permission))
                    },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        .addAction(
            R.drawable.ic_explore_app_icon_circle,
            appContext.resources.getString(R.string.button_dont_ask_again),
            dontAskPermissionsPendingIntent
        )
}
