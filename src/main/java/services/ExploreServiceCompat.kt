/*
 * Starts and binds the device service. On Android O and later, it puts that service behind a
 * foreground service when the user is signed in and notification listener access is not both
 * enabled and connected. While serviceState is not CONNECTED, work that needs the foreground
 * service waits in pendingActions. startDeviceForegroundService binds with the latest sync
 * notification, and the listener from createForegroundCallback then marks the state CONNECTED and
 * runs the queue. Sync progress goes to the foreground notification when connected, and otherwise
 * to a plain notification under id 300.
 */
package services

import android.annotation.TargetApi
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.foregroundservice.ForegroundServiceHelper
import app.foregroundservice.ForegroundServiceHelper.ForegroundServiceListener
import app.logging.GloggerApi
import ch.qos.logback.classic.Logger
import com.garmin.android.apps.explore.R
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.SmartNotificationsUtil
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.services.NotificationChannelConfiguration
import com.garmin.android.services.NotificationData
import device.model.DeviceManager
import devices.gdi.GdiForegrounderService
import java.util.LinkedList
import logging.Logger2
import sync.device.ForegroundSyncNotifications
import ui.BoundServiceConnection

class ExploreServiceCompat(
    private val context: Context,
    private val exploreDeviceManager: DeviceManager,
    private val foregroundSyncNotifications: ForegroundSyncNotifications
) {
    private val tag = "ExploreServiceCompat"
    /**
     * Holds work deferred until the foreground service reports it is connected; the callback
     * listener drains it, and stopDeviceServices empties it on O and later.
     */
    private val pendingActions: MutableList<Runnable> = LinkedList()
    /**
     * Latest sync notification data, used as the initial notification the next time the foreground
     * service starts; set to null when progress ends while not connected.
     */
    private var pendingNotification: NotificationData? = null
    /**
     * Moves from DISCONNECTED to CONNECTING in startDeviceForegroundService, to CONNECTED in the
     * listener callbacks, and back to DISCONNECTED on disconnect or a failed start.
     */
    private var serviceState: ForegroundServiceState = ForegroundServiceState.DISCONNECTED
    private var foregroundCallback: ForegroundServiceListener? = null

    private val logger: Logger = GloggerApi.getLogger(tag)

    private val foregroundServiceConnection: BoundServiceConnection<GdiForegrounderService, GdiForegrounderService.ServiceBinder> =
        BoundServiceConnection(
            serviceClass = GdiForegrounderService::class.java,
            cast = { serviceBinder ->
                serviceBinder as GdiForegrounderService.ServiceBinder
            }
        )

    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context.applicationContext)
    }

    fun initDeviceServices() {
        logger.debug("initDeviceServices()")
        if (shouldManageForegroundService() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The bind is queued rather than run now. If the state is already CONNECTING,
            // startDeviceForegroundService does nothing, and the queued bind still runs when the
            // pending connection callback arrives.
            if (serviceState != ForegroundServiceState.CONNECTED) {
                pendingActions.add(Runnable {
                    bindDeviceService()
                })
                startDeviceForegroundService()
            } else {
                bindDeviceService()
            }
        } else {
            bindDeviceService()
        }
    }

    private fun isNotificationServiceOn(): Boolean {
        val notificationAccessEnabled: Boolean =
            SmartNotificationsUtil.isNotificationAccessEnabled(context.applicationContext)
        val notificationServiceConnected: Boolean = GNCSListenerService.isServiceConnected()

        logger.debug(
            "notificationServiceOn() -> notificationAccessEnabled=[" + notificationAccessEnabled +
                    "] , notificationServiceConnected=[" + notificationServiceConnected + "]"
        )

        return notificationAccessEnabled && notificationServiceConnected
    }

    fun shouldManageForegroundService(): Boolean {
        // we need to start foreground service if notification service is off
        // and user is signed in
        val isUserSignedIn: Boolean =
            AuthenticationHelper.isUserSignedIn(false)
        val notificationServiceOn: Boolean = isNotificationServiceOn()

        logger.debug(
            "shouldManageForegroundService() -> userSignedIn=[" + isUserSignedIn +
                    "] && notificationServiceOff=[" + !notificationServiceOn + "]"
        )

        // Example: signed in, notification access enabled but the listener disconnected gives
        // notificationServiceOn=false, so this returns true.
        return isUserSignedIn && !notificationServiceOn
    }

    fun startDeviceService(intent: Intent) {
        logger.debug("startDeviceService()")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && shouldManageForegroundService()) {
            startDeviceServiceInForeground(intent)
        } else {
            val componentName = intent.component
            val componentStr: String? = componentName?.toString()
            logger.debug("Starting device service $componentStr without foreground service...")
            // On Android O and later, startService throws IllegalStateException when the app may
            // not start a background service, so that failure falls back to the foreground path.
            try {
                context.startService(intent)
            } catch (e: IllegalStateException) {
                logger.error(
                    "Starting device service $componentStr without foreground service FAILED..."
                )
                startDeviceServiceInForeground(intent)
            }
        }
    }

    private fun startDeviceServiceInForeground(intent: Intent) {
        val componentName = intent.component
        val componentStr: String? = componentName?.toString()
        try {
            logger.debug("Starting device service $componentStr with foreground service...")
            ForegroundServiceHelper.startServiceWithListener(
                context.applicationContext,
                intent,
                null
            )
        } catch (e: IllegalStateException) {
            logger.error("Error starting $componentStr... $e")
            // A refused start is queued and the foreground service is brought up. The queued start
            // runs once the listener reports connected, and is dropped if stopDeviceServices
            // clears the queue first on O and later.
            pendingActions.add(Runnable {
                ForegroundServiceHelper.startServiceWithListener(
                    context.applicationContext,
                    intent,
                    null
                )
            })
            logger.debug(
                "Scheduled startService for $componentStr after foreground service is connected..."
            )
            startDeviceForegroundService()
        }
    }

    fun stopDeviceServices(stopNotification: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Dropping queued actions means a bind or start still waiting for the connection will
            // not run after stopping.
            pendingActions.clear()
            logger.debug("Stopping device foreground service...")
            ForegroundServiceHelper.stopForegroundService()
        }
        if (stopNotification) {
            // Id 300 is the same id updateForegroundNotification posts under when the foreground
            // service is not connected.
            notificationManager.cancel(300)
        }
    }

    fun updateForegroundNotification(
        showProgressBar: Boolean,
        title: String,
        content: String
    ) {
        val data =
            foregroundSyncNotifications.buildSyncNotificationData(showProgressBar, title, content)
        // Stored before branching so a later startDeviceForegroundService opens with this content.
        pendingNotification = data
        if (serviceState == ForegroundServiceState.CONNECTED) {
            try {
                ForegroundServiceHelper.updateNotification(data)
            } catch (e: IllegalStateException) {
                logger.error("Error updating foreground notification... $e")
            }
        } else if (showProgressBar) {
            // When not connected, progress is shown as an ordinary notification under id 300;
            // without progress, the stored data and that notification are both cleared.
            val nonPlatformNotification: Notification =
                with(foregroundSyncNotifications) { data.toNotification() }
            notificationManager.notify(300, nonPlatformNotification)
        } else {
            pendingNotification = null
            notificationManager.cancel(300)
        }
    }

    @TargetApi(26)
    private fun startDeviceForegroundService() {
        try {
            // Only the DISCONNECTED state starts a bind. Setting CONNECTING first makes repeat
            // calls during the bind just log, until a callback or an exception changes the state.
            if (serviceState == ForegroundServiceState.DISCONNECTED) {
                serviceState = ForegroundServiceState.CONNECTING
                logger.debug("Starting device foreground service...")
                val config = NotificationChannelConfiguration(
                    context.getString(R.string.title_automatically_sync_devices),
                    null,
                    "com.garmin.explore.CHANNEL_ID_DEVICE_SYNC"
                )
                // Prefers the last notification stored by updateForegroundNotification over the
                // default service notification.
                val data: NotificationData =
                    pendingNotification ?: foregroundSyncNotifications.buildSyncServiceNotificationData()

                foregroundCallback = createForegroundCallback()

                ForegroundServiceHelper.bindForegroundService(
                    context.applicationContext,
                    data,
                    config,
                    foregroundCallback
                )
            } else {
                logger.debug(
                    "Trying to start device foreground service, but the service state is "
                            + serviceState.name + "..."
                )
            }
        } catch (e: Exception) {
            // Any failure while building or binding resets the state so the next call can try
            // again.
            serviceState = ForegroundServiceState.DISCONNECTED
            Logger2.logException(e)
        }
    }

    private fun createForegroundCallback(): ForegroundServiceListener {
        return object : ForegroundServiceListener {
            override fun onNotificationUpdated() {
                logger.debug("Device foreground service already connected")
                serviceState = ForegroundServiceState.CONNECTED
                // The queue is copied and cleared before running. A runnable that queues new work,
                // as startDeviceServiceInForeground does on failure, then adds to the empty list
                // rather than the one being iterated.
                val actions = pendingActions.toList()
                pendingActions.clear()
                for (runnable in actions) {
                    runnable.run()
                }
            }

            override fun onServiceConnected2() {
                logger.debug("Device foreground service connected")
                // Same transition as onNotificationUpdated: either callback marks the service
                // connected and runs the queued work once.
                serviceState = ForegroundServiceState.CONNECTED
                val actions = pendingActions.toList()
                pendingActions.clear()
                for (runnable in actions) {
                    runnable.run()
                }
            }

            override fun onServiceDisconnected2() {
                logger.debug("Device foreground service disconnected")
                // Resetting here lets the next initDeviceServices or failed start bring the
                // foreground service up again; queued actions are left in place.
                serviceState = ForegroundServiceState.DISCONNECTED
            }

            override fun onServiceStarting() {
                logger.debug("Device foreground service SecurityException")
            }

            override fun onServiceStopping() {
                logger.debug("Device foreground service started")
            }

            override fun onServiceStopped() {
                logger.error("Device foreground service IllegalStateException")
            }
        }
    }

    private fun bindDeviceService() {
        // The service is started before it is bound, through startDeviceService, so the same
        // foreground-or-background choice applies.
        val service = Intent(context.applicationContext, GdiForegrounderService::class.java)
        startDeviceService(service)
        context.applicationContext.bindService(
            service, foregroundServiceConnection, Context.BIND_AUTO_CREATE
        )
    }

    fun cleanup() {
        // Calls stopDeviceServices with its default argument, so the id 300 notification is not
        // cancelled.
        stopDeviceServices()

        logger.debug("Cleanup remote device manager...")
        exploreDeviceManager.initialize(context.applicationContext)

        foregroundServiceConnection.clear()
    }

    private enum class ForegroundServiceState {
        CONNECTED, CONNECTING, DISCONNECTED
    }
}
