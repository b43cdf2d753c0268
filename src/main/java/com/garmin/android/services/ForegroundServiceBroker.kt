/*
 * Runs a foreground service that shows one ongoing notification and accepts commands over a bound
 * Messenger. The companion's startService packs channel, notification and service configuration
 * into an intent. onStartCommand reads them, creates the channel and calls startForeground. Bound
 * clients then send messages to ServiceHandler, which starts other services and replies with a
 * result code, updates the channel, merges and reposts notification data, or stops the service.
 * The handler and onStartCommand share the mutable channelConfiguration, notificationData and
 * defaultNotificationData fields, and buildNotification reads them to produce every posted
 * notification.
 */
package com.garmin.android.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import androidx.core.app.NotificationCompat
import app.logging.GloggerApi

/**
 * A foreground service that is presented in the notification bar with some metadata such as an
 * icon and a title.
 *
 * Clients can broker starting a service by sending an intent to this service via IPC (via a
 * messenger), which will start the service with that intent and reply with the result.
 *
 * This class also manages the notification channel that contains the notification. A notification
 * on Android 8.0+ must be wrapped by a notification channel. If you haven't configured a
 * notification channel then the class will create a default notification channel to wrap the
 * notification with.
 */
class ForegroundServiceBroker : Service() {

    companion object {

        /**
         * Extra keys shared by the start intent and the Bundles that clients send to the handler;
         * both sides must use the same strings.
         */
        private const val EXTRA_NOTIFICATION_CHANNEL = "NotificationChannel"
        private const val EXTRA_NOTIFICATION_DATA = "NotificationData"
        private const val EXTRA_SERVICE_CONFIGURATION = "ServiceConfiguration"

        /**
         * Matches the default channelId of NotificationChannelConfiguration, so a missing
         * configuration and a default one resolve to the same channel.
         */
        private const val DEFAULT_CHANNEL_ID = "ForegroundServiceChannel"
        /**
         * Used as the foreground notification id only when no NotificationData was delivered.
         */
        private const val DEFAULT_NOTIFICATION_ID = 10717

        /**
         * Values clients put in Message.what; any other value is ignored by the handler.
         */
        private const val MSG_STARTSERVICE = 1
        private const val MSG_ENDSERVICE = 2
        private const val MSG_UPDATENOTIFICATIONDATA = 3
        private const val MSG_DISPATCHNOTIFICATION = 4
        private const val MSG_UPDATENOTIFICATIONCHANNELCONFIGURATION = 5

        /**
         * Result codes returned to the client in the reply's arg1.
         */
        private const val START_SERVICE_SUCCESS = 0
        private const val START_SERVICE_RESTRICTED = 1
        private const val START_SERVICE_BACKGROUND = 2

        /**
         * Only onStartCommand logs through this, when it catches a failure.
         */
        private val logger = GloggerApi.getLogger(
            "ForegroundServiceBroker",
        )

        /**
         * @param context used to start foreground service
         * @param notificationData data model for the notification
         * @param channelConfiguration data model for the notification channel
         * @param serviceConfiguration data model for the service
         * @return intent that was used to start the foreground service
         */
        @SuppressLint("InlinedApi")
        fun startService(
            context: Context,
            notificationData: NotificationData,
            channelConfiguration: NotificationChannelConfiguration,
            serviceConfiguration: ServiceConfiguration,
        ): Intent {
            // Built on the application context so that the intent does not hold the caller's
            // context.
            val serviceIntent = Intent(
                context.applicationContext,
                ForegroundServiceBroker::class.java,
            ).apply {
                putExtra(
                    EXTRA_NOTIFICATION_CHANNEL,
                    channelConfiguration,
                )
                putExtra(
                    EXTRA_NOTIFICATION_DATA,
                    notificationData,
                )
                putExtra(
                    EXTRA_SERVICE_CONFIGURATION,
                    serviceConfiguration,
                )
            }

            // From Android 8.0, startForegroundService requires the service to call
            // startForeground soon after, which onStartCommand does on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }

            return serviceIntent
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * every message is handled there, one at a time.
     */
    private class ServiceHandler(
        private val foregroundServiceBroker: ForegroundServiceBroker,
    ) : Handler() {

        /**
         * Available messages to handle:
         * - [MSG_STARTSERVICE] payload: intent, reply to: Messenger, reply message: replyTo.
         * - [MSG_ENDSERVICE]
         * - [MSG_UPDATENOTIFICATIONCHANNELCONFIGURATION]
         */
        @SuppressLint("InlinedApi")
        override fun handleMessage(
            msg: Message,
        ) {
            when (msg.what) {
                MSG_STARTSERVICE -> {
                    // A message whose obj is not an Intent is dropped without a reply.
                    val intent = msg.obj as? Intent ?: return
                    try {
                        // Starts the service named by the client's intent through this service's
                        // own context.
                        foregroundServiceBroker.startService(intent)
                        // Message.obtain(msg) copies what, obj and replyTo, so the client gets its
                        // request back with arg1 set to 0.
                        msg.replyTo?.send(
                            Message.obtain(msg).apply {
                                arg1 = START_SERVICE_SUCCESS
                            },
                        )
                    } catch (e: Exception) {
                        // With no replyTo, every failure is swallowed here; with a replyTo, only
                        // the two mapped exception types produce a reply.
                        if (msg.replyTo != null) {
                            val payload = Message.obtain(msg).apply {
                                // SecurityException maps to 1 and IllegalStateException to 2; any
                                // other exception is rethrown from inside apply and leaves
                                // handleMessage before anything is sent.
                                val errorCode = when (e) {
                                    is SecurityException -> {
                                        START_SERVICE_RESTRICTED
                                    }

                                    is IllegalStateException -> {
                                        START_SERVICE_BACKGROUND
                                    }

                                    else -> throw e
                                }

                                arg1 = errorCode
                            }

                            msg.replyTo?.send(payload)
                        }
                    }
                }

                MSG_ENDSERVICE -> {
                    // Passing true removes the notification before the service stops itself.
                    foregroundServiceBroker.stopForeground(true)
                    foregroundServiceBroker.stopSelf()
                }

                MSG_UPDATENOTIFICATIONCHANNELCONFIGURATION -> {
                    // The Bundle must hold the configuration under the channel extra key;
                    // otherwise the message is ignored and the current configuration stays.
                    val channelConfiguration =
                        (msg.obj as? Bundle)?.getParcelable<NotificationChannelConfiguration>(
                            EXTRA_NOTIFICATION_CHANNEL,
                        ) ?: return
                    foregroundServiceBroker.channelConfiguration = channelConfiguration

                    // Rebuilds the channel from the new configuration; for an id that already
                    // exists, the platform updates its name and description.
                    foregroundServiceBroker.createChannel()
                }

                MSG_UPDATENOTIFICATIONDATA -> {
                    if (msg.obj is Bundle) {
                        // Data updates are ignored until some notification data is set, either by
                        // the start intent or by an earlier update.
                        val notification = foregroundServiceBroker.notificationData ?: return
                        // The current data becomes the base that the incoming partial data is
                        // merged with, and later dispatches also reset to it.
                        foregroundServiceBroker.defaultNotificationData = notification
                        val data = (msg.obj as Bundle)
                            .getParcelable<NotificationData>(
                                EXTRA_NOTIFICATION_DATA,
                            )
                            ?.mergeWith(foregroundServiceBroker.defaultNotificationData)
                            ?: return

                        // The merged result is posted under the id of the previous data, not under
                        // any id carried by the update.
                        foregroundServiceBroker.notificationData = data
                        val notificationBuilt = foregroundServiceBroker.buildNotification(data)
                        val notificationManager =
                            foregroundServiceBroker.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.notify(
                            notification.id,
                            notificationBuilt,
                        )
                    }
                }

                MSG_DISPATCHNOTIFICATION -> {
                    // Posts the current data, then puts back defaultNotificationData, so a second
                    // dispatch without an update posts that base instead. When notificationData is
                    // null, nothing happens.
                    foregroundServiceBroker.notificationData?.also { notificationData ->
                        foregroundServiceBroker.notificationData = foregroundServiceBroker.defaultNotificationData
                        val notification = foregroundServiceBroker.buildNotification(notificationData)

                        val notificationManager =
                            foregroundServiceBroker.getSystemService(
                                Context.NOTIFICATION_SERVICE,
                            ) as NotificationManager

                        notificationManager.notify(
                            notificationData.id,
                            notification,
                        )
                    }
                }
            }
        }
    }

    /**
     * onBind hands out this Messenger's binder, so every bound client talks to the single
     * ServiceHandler.
     */
    private val messenger = Messenger(ServiceHandler(this))

    /**
     * Null means the default channel id and the string-resource name and description are used.
     */
    var channelConfiguration: NotificationChannelConfiguration? = null

    /**
     * Set from the start intent or by data updates; while null, the handler's data update and
     * dispatch messages do nothing.
     */
    var notificationData: NotificationData? = null

    /**
     * Overwritten with the current data on each data update message.
     */
    var defaultNotificationData: NotificationData = NotificationData.create()

    /**
     * Does nothing below Android 8.0, where channels do not exist.
     */
    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each missing field falls back on its own, so a configuration with only an id still
            // gets the resource name and description.
            val name = channelConfiguration?.name ?: getString(R.string.channel_name)

            val channelId = channelConfiguration?.channelId ?: DEFAULT_CHANNEL_ID

            val channel = NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = channelConfiguration?.description ?: getString(
                    R.string.fdsc_service_notification_channel_desc,
                )
            }

            val notificationChannelManager = getSystemService(
                Context.NOTIFICATION_SERVICE,
            ) as NotificationManager
            notificationChannelManager.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(notification: NotificationData): Notification {
        // Must resolve to the same id that createChannel registered, so both use the same
        // fallback.
        val channelId = channelConfiguration?.channelId ?: DEFAULT_CHANNEL_ID

        // Priority -1 is the low priority level, matching the low-importance channel on older
        // versions.
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle(notification.title)
            .setContentText(notification.message)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(-1)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    notification.message,
                ),
            )
            .apply {
                // Optional fields are applied only when set; the up to three actions keep the
                // order one, two, three.
                notification.color?.let { color ->
                    setColor(color)
                }

                notification.tapAction?.let { tapAction ->
                    setContentIntent(tapAction)
                }

                notification.actionOne?.let { notificationAction ->
                    addAction(
                        notificationAction.iconRes,
                        notificationAction.actionText,
                        notificationAction.actionIntent,
                    )
                }

                notification.actionTwo?.let { notificationAction ->
                    addAction(
                        notificationAction.iconRes,
                        notificationAction.actionText,
                        notificationAction.actionIntent,
                    )
                }

                notification.actionThree?.let { notificationAction ->
                    addAction(
                        notificationAction.iconRes,
                        notificationAction.actionText,
                        notificationAction.actionIntent,
                    )
                }

                val maxProgress = notification.maxProgress
                val progress = notification.progress
                val isIndeterminate = notification.isIndeterminate

                // A bar is shown only when all three values are present and the maximum is
                // positive. For example, max 100, progress 40, not indeterminate shows 40 percent,
                // while max 0 shows no bar.
                if (maxProgress != null && maxProgress > 0 && progress != null && isIndeterminate != null) {
                    setProgress(
                        maxProgress,
                        progress,
                        isIndeterminate,
                    )
                }

                // Non-positive resource ids are skipped and leave the builder's icon unset.
                notification.iconRes?.let { iconRes ->
                    if (iconRes > 0) {
                        setSmallIcon(
                            iconRes,
                        )
                    }
                }

                notification.largeIconRes?.let { largeIconRes ->
                    if (largeIconRes > 0) {
                        // decodeResource returns null for resources it cannot decode as a bitmap,
                        // and the large icon is then left out.
                        val bitmap = BitmapFactory.decodeResource(resources, largeIconRes)

                        if (bitmap != null) {
                            setLargeIcon(bitmap)
                        }
                    }
                }
            }.build()
    }

    @SuppressLint("NewApi")
    @Suppress("ReturnCount")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Below Android 8.0 the service returns at once, without a channel, a notification or
        // startForeground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return START_REDELIVER_INTENT
        }

        try {
            // A null intent leaves the fields from the last start or update as they are.
            if (intent != null) {
                // Overwritten even when the extra is missing, which resets it to null and brings
                // back the channel defaults.
                channelConfiguration =
                    intent.getParcelableExtra(EXTRA_NOTIFICATION_CHANNEL)
                val data = intent.getParcelableExtra<NotificationData>(
                    EXTRA_NOTIFICATION_DATA,
                )
                notificationData = data
            }

            createChannel()

            // Without data, the notification shows the app-name string and bell icon so that
            // startForeground still gets a notification.
            val notification = buildNotification(
                notificationData ?: NotificationData(
                    title = getString(R.string.fdsc_service_notification_app_name),
                    iconRes = R.drawable.fdsc_ic_bell,
                ),
            )

            val notificationId = notificationData?.id ?: DEFAULT_NOTIFICATION_ID

            // From Android 10 the service type comes from the intent's ServiceConfiguration and
            // defaults to 0 when none was sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val serviceConfiguration =
                    intent?.getParcelableExtra<ServiceConfiguration>(EXTRA_SERVICE_CONFIGURATION)

                startForeground(notificationId, notification, serviceConfiguration?.serviceType ?: 0)
            } else {
                startForeground(notificationId, notification)
            }
        } catch (e: Throwable) {
            logger.error("onStartCommand failed", e)
        }

        // Asks the system to restart the service with the last intent if it is killed.
        return START_REDELIVER_INTENT
    }

    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }
}
