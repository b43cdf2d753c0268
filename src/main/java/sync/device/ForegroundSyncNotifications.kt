/*
 * Builds the notifications shown for device sync, device setup, current-activity warnings and
 * saved hunt collections, plus the NotificationData behind the foreground sync service. The device
 * sync channel is created when the object is constructed. The device-information and hunt channels
 * are created inside the lazy builders' initializers, so they first appear when those builders are
 * first used. Each lazy builder is one shared instance, so every call sets its per-call fields
 * again and the latest values win. Every tap action is an immutable PendingIntent that opens
 * MainActivity with a deep-link URI, and each kind of notification has its own request code.
 */
package sync.device

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.garmin.android.apps.explore.R
import com.garmin.android.gncs.R as CoreR
import com.garmin.android.services.NotificationData
import device.unit.UnitId
import device.unit.unitIdToString
import notifications.createChannel
import ui.MainActivity
import ui.collection.collectionitems.Category
import ui.collection.collectionitems.Mode
import java.util.UUID

class ForegroundSyncNotifications(private val context: Context) {

    /**
     * No title, text or tap action is set here: toNotification sets them on every call. This
     * builder creates no channel of its own, because init has already created the device sync
     * channel.
     */
    private val syncNotificationBuilder: NotificationCompat.Builder by lazy {
        NotificationCompat.Builder(context, CHANNEL_ID_DEVICE_SYNC)
            .setSmallIcon(R.drawable.ic_em_icon_sync)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    /**
     * Calling createHuntSyncChannel inside the lazy block creates the channel just before the
     * first hunt notification is built. The builder is reused afterwards, and content text, style
     * and intent are overwritten on each call.
     */
    private val huntCollectionCreatedNotificationBuilder: NotificationCompat.Builder by lazy {
        createHuntSyncChannel()

        NotificationCompat.Builder(context, CHANNEL_ID_HUNT_SYNC)
            .setSmallIcon(R.drawable.activity_hunting_with_dogs_solid)
            .setContentTitle(context.getString(R.string.label_collections))
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setShowWhen(true)
    }

    /**
     * Title and text are fixed here, so only the tap action changes from one call to the next.
     */
    private val syncCurrentActivityWarningNotificationBuilder: NotificationCompat.Builder by lazy {
        createDeviceInformationChannel()

        NotificationCompat.Builder(context, CHANNEL_DEVICE_INFORMATION)
            .setSmallIcon(R.drawable.ic_sync_current_activity)
            .setContentTitle(context.getString(R.string.title_sync_current_activity_notification))
            .setContentText(context.getString(R.string.message_sync_current_activity_notification))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setShowWhen(true)
    }

    /**
     * The content title is left unset here because createDeviceSetupNotification sets it to the
     * device name on each call.
     */
    private val deviceSetupNotificationBuilder: NotificationCompat.Builder by lazy {
        createDeviceInformationChannel()

        NotificationCompat.Builder(context, CHANNEL_DEVICE_INFORMATION)
            .setSmallIcon(R.drawable.ic_em_icon_sync)
            .setContentText(context.getString(R.string.message_device_setup_notification))
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setShowWhen(true)
    }

    /**
     * Must run at construction, since syncNotificationBuilder and
     * createTransferProgressNotification post on this channel without creating it.
     */
    init {
        createDeviceSyncChannel()
    }

    private fun createDeviceSyncChannel() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            // The importance is LOW on Android O and later, where notification channels exist, and
            // null on older versions.
            createChannel(
                CHANNEL_ID_DEVICE_SYNC,
                context.getString(R.string.navigation_title_devices),
                1,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationManager.IMPORTANCE_LOW else null,
                false
            )
        }
    }

    private fun createDeviceInformationChannel() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            // Same call shape as the device sync channel, but with HIGH importance on O and later.
            // It is shared by the current-activity warning and the device setup builders.
            createChannel(
                CHANNEL_DEVICE_INFORMATION,
                context.getString(R.string.navigation_title_device_info),
                1,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationManager.IMPORTANCE_HIGH else null
            )
        }
    }


    private fun createHuntSyncChannel() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            // HIGH importance on O and later, matching the high priority set on the hunt builder
            // for older versions.
            createChannel(
                CHANNEL_ID_HUNT_SYNC,
                context.getString(R.string.label_collections),
                1,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationManager.IMPORTANCE_HIGH else null
            )
        }
    }

    /**
     * Default content of the foreground sync service notification: it has an empty title and a
     * message built from the app name, and tapping it opens the devices screen.
     * buildSyncNotificationData returns this whenever isSyncing is false.
     */
    fun buildSyncServiceNotificationData(): NotificationData =
        NotificationData(
            id = FOREGROUND_SYNC_SERVICE_NOTIFICATION_ID,
            tapAction = Intent(context, MainActivity::class.java).apply {
                // The intent is explicit, targeting MainActivity. The deep-link URI set as its
                // data selects the screen to show.
                data = Uri.parse(context.getString(R.string.deep_link_devices))
            }.let { explicitIntent ->
                PendingIntent.getActivity(
                    context,
                    SYNC_SERVICE_NOTIFICATION_CODE,
                    explicitIntent,
                    FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
                )
            },
            message = context.getString(
                R.string.app_sync_service,
                context.getString(CoreR.string.app_name)
            ),
            title = "",
            color = ContextCompat.getColor(context, R.color.colorPrimary),
            iconRes = R.drawable.ic_em_icon_sync
        )

    fun buildHuntCollectionSavedNotification(
        collectionName: String,
        collectionUuid: UUID
    ): Notification {
        // The collection items deep link is filled with the collection UUID, Category.ALL,
        // Mode.VIEW and the string "false", in that order.
        val tapAction =
            PendingIntent.getActivity(
                context,
                HUNT_COLLECTION_SAVED_NOTIFICATION_CODE,
                Intent(context, MainActivity::class.java).apply {
                    data = Uri.parse(
                        context.getString(
                            R.string.deep_link_collection_items_fmt,
                            collectionUuid.toString(),
                            Category.ALL.toString(),
                            Mode.VIEW.toString(),
                            false.toString()
                        )
                    )
                },
                FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
            )

        // One message serves as both the collapsed content text and the expanded big content
        // title.
        val collectionSavedMessage = context.getString(
            R.string.notification_message_hunt_collection_saved,
            collectionName
        )

        // The BigPictureStyle carries only the big content title; no picture is set on it here.
        return huntCollectionCreatedNotificationBuilder
            .setContentText(collectionSavedMessage)
            .setStyle(NotificationCompat.BigPictureStyle().setBigContentTitle(collectionSavedMessage))
            .setContentIntent(tapAction)
            .build()
    }

    fun buildSyncCurrentActivityWarning(): Notification {
        val tapAction = PendingIntent.getActivity(
            context,
            SYNC_CURRENT_ACTIVITY_WARNING_CODE,
            Intent(context, MainActivity::class.java).apply {
                data = Uri.parse(context.getString(R.string.deep_link_devices))
            },
            FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
        )

        // Tapping the warning opens the devices screen, just as the sync notifications do.
        return syncCurrentActivityWarningNotificationBuilder
            .setContentIntent(tapAction)
            .build()
    }

    /**
     * Titled with the device's name; tapping it opens that device's page through the device-info
     * deep link, where its setup goes on.
     */
    fun createDeviceSetupNotification(deviceName: String, unitId: UnitId): Notification {
        val tapAction = PendingIntent.getActivity(
            context,
            DEVICE_SETUP_CODE,
            Intent(context, MainActivity::class.java).apply {
                // unitIdToString turns the device's UnitId into the value filled into the
                // device-info deep-link format.
                data = Uri.parse(context.getString(R.string.deep_link_device_info_fmt, unitId.unitIdToString()))
            },
            FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
        )

        // Because this builder is shared, the title set here replaces the name used in the
        // previous call.
        return deviceSetupNotificationBuilder
            .setContentTitle(deviceName)
            .setContentIntent(tapAction)
            .build()
    }

    /**
     * A device's file transfer in progress, titled with the device's name, on the device sync
     * channel; posted again under the same id as the transfer goes on.
     */
    fun createTransferProgressNotification(deviceName: String, percent: Int): Notification =
        NotificationCompat.Builder(context, CHANNEL_ID_DEVICE_SYNC)
            .setSmallIcon(R.drawable.ic_em_icon_sync)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentTitle(deviceName)
            .setContentText(context.getString(R.string.label_sync_in_progress))
            .setProgress(100, percent, false)
            .setOnlyAlertOnce(true)
            .build()

    /**
     * Both branches use FOREGROUND_SYNC_SERVICE_NOTIFICATION_ID, so either result stands in for
     * the same foreground notification. For example, isSyncing = true with title "Watch" and body
     * "Syncing" gives data carrying those strings and SYNC_NOTIFICATION_CODE. With isSyncing =
     * false, title and body are ignored and the default service data is returned.
     */
    fun buildSyncNotificationData(
        isSyncing: Boolean,
        title: String,
        body: String
    ) = when (isSyncing) {
        true -> NotificationData(
            id = FOREGROUND_SYNC_SERVICE_NOTIFICATION_ID,
            tapAction = Intent(context, MainActivity::class.java).apply {
                data = Uri.parse(context.getString(R.string.deep_link_devices))
            }.let { explicitIntent ->
                PendingIntent.getActivity(
                    context,
                    SYNC_NOTIFICATION_CODE,
                    explicitIntent,
                    FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
                )
            },
            message = body,
            title = title,
            color = ContextCompat.getColor(context, R.color.colorPrimary),
            iconRes = R.drawable.ic_em_icon_sync
        )
        else -> buildSyncServiceNotificationData()
    }

    /**
     * This is a member extension, usable only with an instance of this class in scope. The data's
     * color, iconRes and id are not applied here: the shared builder's icon and colour are used,
     * and the caller chooses the posting id. setOngoing keeps the notification from being swiped
     * away.
     */
    fun NotificationData.toNotification(): Notification =
        syncNotificationBuilder
            .setContentTitle(title)
            .setContentIntent(tapAction)
            .setContentText(message)
            .setOngoing(true)
            .build()

    companion object {
        // Channel IDs identify channels on the device, so changing one creates a different channel
        // rather than renaming the existing one.
        private const val CHANNEL_ID_DEVICE_SYNC = "com.garmin.explore.CHANNEL_ID_DEVICE_SYNC"
        private const val CHANNEL_ID_HUNT_SYNC = "com.garmin.explore.CHANNEL_ID_HUNT_SYNC"
        private const val CHANNEL_DEVICE_INFORMATION = "com.garmin.explore.CHANNEL_DEVICE_INFORMATION"

        // Shared by both sync NotificationData variants, so posting one replaces the other.
        private const val FOREGROUND_SYNC_SERVICE_NOTIFICATION_ID = 300

        // Request codes of the pending intents opened from the notifications
        private const val SYNC_NOTIFICATION_CODE = 2227
        private const val SYNC_SERVICE_NOTIFICATION_CODE = 2228
        private const val HUNT_COLLECTION_SAVED_NOTIFICATION_CODE = 2229
        private const val SYNC_CURRENT_ACTIVITY_WARNING_CODE = 2230
        private const val DEVICE_SETUP_CODE = 2231
    }
}
