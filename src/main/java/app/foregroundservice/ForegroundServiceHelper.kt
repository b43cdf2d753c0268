package app.foregroundservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.logging.GloggerApi
import com.garmin.android.services.ForegroundServiceBroker
import com.garmin.android.services.NotificationChannelConfiguration
import com.garmin.android.services.NotificationData
import com.garmin.android.services.ServiceConfiguration
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A helper class to start and stop the foreground service.
 *
 * You must call bindForegroundService method to start this foreground service, then
 * call stopForegroundService method to exit.
 */
object ForegroundServiceHelper {
	private val LOG = GloggerApi.getLogger("ForegroundServiceHelper")

	/**
	 * Set to true only in onServiceConnected and back to false in onServiceDisconnected.
	 * stopForegroundService does not reset it.
	 */
	private var brokerBound = AtomicBoolean(false)

	/**
	 * This service connection expects the manager service to already be running
	 */
	private val serviceConnection = object:ServiceConnection {
		// The messenger is set before the flag is raised, so a caller that sees brokerBound true
		// also finds a messenger.
		override fun onServiceConnected(className:ComponentName?, service:IBinder?) {
			serviceMessenger = Messenger(service)
			brokerBound.set(true)
			listeners.forEach { wkr -> wkr.get()?.onServiceConnected2() }
		}

		override fun onServiceDisconnected(className:ComponentName?) {
			serviceMessenger = null
			brokerBound.set(false)
			listeners.forEach { wkr -> wkr.get()?.onServiceDisconnected2() }
		}
	}
	/**
	 * Broker replies are handled on the main thread, where optionsByClass is read and cleared.
	 */
	private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg -> handleMessage(msg) })
	private val replyMessenger = Messenger(handler)
	/**
	 * Keyed by service class name. A second start for the same class replaces the earlier
	 * listener.
	 */
	private val optionsByClass = HashMap<String, ForegroundServiceListener>()


	/**
	 * Only what == 1, the reply to a start request, is consumed. Other messages return false. arg1
	 * 0, 1 and 2 map to stopping, starting and stopped.
	 */
	private fun handleMessage(message:Message):Boolean {
		// If we have a reply, see if we're expecting it
		if (message.what == 1) {
			val intent = message.obj as Intent
			// A reply without a component is consumed but dispatched to no one.
			val component = intent.component ?: return true
			// The entry is removed after any reply, so a listener hears only the first status for
			// its class.
			val options = optionsByClass[component.className]

			// Call the service callbacks based on message
			when (message.arg1) {
				0 -> options?.onServiceStopping()
				1 -> options?.onServiceStarting()
				2 -> options?.onServiceStopped()
			}

			// We're done with these options after this
			optionsByClass.remove(component.className)
			return true
		}
		return false
	}

	private var serviceMessenger: Messenger? = null
	/**
	 * Before Oreo the broker is never bound, and listeners are called directly instead.
	 */
	var usesLegacyMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
	/**
	 * Weak references keep registration from holding listeners alive. Cleared references are
	 * skipped but never removed.
	 */
	private val listeners = ArrayList<WeakReference<ForegroundServiceListener>>()

	interface ForegroundServiceListener {
		fun onServiceStopping()
		fun onServiceStarting()
		fun onServiceStopped()
		fun onServiceConnected2()
		fun onNotificationUpdated()
		fun onServiceDisconnected2()
	}

	/**
	 * On Oreo and later this does nothing while unbound.
	 */
	fun stopForegroundService() {
		if (!usesLegacyMode) {
			if (brokerBound.get()) {
				// Tell the broker to stop
				val message = Message.obtain(null, 2, 0, 0)
				serviceMessenger?.send(message)
			}
		} else {
			listeners.forEach { wkr -> wkr.get()?.onServiceDisconnected2() }
		}
	}

	fun bindForegroundService(
		context:Context,
		notificationData:NotificationData,
		channelConfiguration:NotificationChannelConfiguration,
		listener: ForegroundServiceListener?=null,
		serviceConfiguration: ServiceConfiguration = ServiceConfiguration(),
	) {
		if (listener != null) {
			// Equality check, so registering the same listener twice adds it once.
			val listenerRegistered = listeners.any { it.get() == listener }
            if (!listenerRegistered) {
                listeners.add(WeakReference(listener))
            }
        }


		// When already bound, nothing is rebound and this call's notificationData is not sent.
		// Listeners only get onNotificationUpdated.
		if (!brokerBound.get()) {
			if(!usesLegacyMode) {
				// Bind without BIND_AUTO_CREATE; the broker is expected to be running already
				val intent = ForegroundServiceBroker.startService(context, notificationData, channelConfiguration, serviceConfiguration)
				context.bindService(intent, serviceConnection, 0)
			} else {
				LOG.debug("Not starting foreground service on pre-Oreo device.")
				// Legacy mode reports a connection even though no service is bound.
				listeners.forEach { wkr -> wkr.get()?.onServiceConnected2() }
			}
		} else {
			listeners.forEach { wkr -> wkr.get()?.onNotificationUpdated() }
		}
	}



	/**
	 * This method allows us to start any service with an optional notification listener registered for
	 * that service.  The service must be started before this method is called.
	 */
	fun startServiceWithListener(appContext:Context, intent:Intent, listener:ForegroundServiceListener?) {
			// Without an explicit component the listener is not recorded and gets no callbacks.
			if (listener != null) {
			val component = intent.component
			if (component != null) {
				optionsByClass[component.className] = listener
			}
		}

		if (usesLegacyMode) {
			// No reply reaches handleMessage here, so the stored listener receives no status
			// callbacks.
			appContext.startService(intent)
		} else {
			if (!brokerBound.get()) {
				// The listener was already stored above when this throws.
				throw IllegalStateException("Must first call startBroker before starting additional services")
			}

			// Ask the broker to start the service and reply to our handler
			val message = Message.obtain(null, 1, 0, 0)
			message.obj = intent
			// Routes the broker's status reply to handleMessage.
			message.replyTo = replyMessenger
			serviceMessenger?.send(message)
		}
	}


	/**
	 * Updates the ongoing notification for the foreground service with new notification data.
	 * This call will fail if the foreground service is not bound.
	 *
	 * @param notificationData The data to use for the notification.
	 */
	fun updateNotification(notificationData: NotificationData) {
		if (!usesLegacyMode) {
			if (!brokerBound.get()) {
				throw IllegalStateException("must first call startBroker before modifying notification")
			}

			// Update the foreground service notification.
			val message = Message.obtain(null, 3, 0, 0)
			val bundle = Bundle()
			bundle.putParcelable("NotificationData", notificationData)
			message.obj = bundle
			serviceMessenger?.send(message)
		} else {
			LOG.debug("Not updating foreground notification for pre-Oreo device.")
		}
	}


}
