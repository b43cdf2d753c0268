/*
 * Builds a cold flow of platform connection states for the given context. On collection it emits
 * the current state once, then registers a network callback that sends further updates. If
 * registration fails or throws, it falls back to a connectivity broadcast receiver. Both
 * registrations are undone when the collector cancels.
 */
package com.garmin.android.lib.networking.connectivity

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkRequest
import network.connectivity.ConnectionMonitor
import network.connectivity.ConnectionState
import network.connectivity.connectionStateOf
import network.connectivity.connectivityManagerOf
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Monitor that checks if device has network connection
 *
 * @param context the application context
 */
internal class PlatformNetworkConnectivityMonitor(private val context: Context) {
    internal val logger: Logger = LoggerFactory.getLogger("PlatformNetworkConnectivityMonitor")

    /**
     * Flow returning the platform connection state
     *
     * @return the platform connection state of the device
     *
     * @see ConnectionState
     */
    fun connectivityState(): Flow<ConnectionState> = callbackFlow {
        val callback = ConnectionMonitor(context, this)
        // Set only after callback registration succeeds; it selects the broadcast fallback below
        // and decides whether the callback must be unregistered on close.
        var networkCallbackRegistered = false
        var connectivityReceiver: ConnectivityReceiver? = null

        try {
            val connectivityManager = connectivityManagerOf(context)

            if (connectivityManager != null) {
                trySend(connectionStateOf(connectivityManager, null))

                val networkRequest = NetworkRequest.Builder()
                    .build()
                connectivityManager.registerNetworkCallback(networkRequest, callback)
                networkCallbackRegistered = true
            } else {
                // Without a connectivity manager no callback can be registered, so the flow
                // reports disconnected and falls through to the receiver fallback.
                trySend(ConnectionState.DisconnectedState)
            }
        } catch (e: Exception) {
            logger.error("Failed to register network callback", e)
        }

        // Only check legacy network updates if NetworkCallback failed
        if (!networkCallbackRegistered) {
            // The receiver gets this producer, so its broadcasts feed the same channel the
            // callback would have used.
            connectivityReceiver = ConnectivityReceiver(this@PlatformNetworkConnectivityMonitor, this)
            try {
                val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(connectivityReceiver, intentFilter)
            } catch (e: Exception) {
                logger.error("Failed to register connectivity receiver", e)
            }
        }

        // Runs when the collector cancels or the channel closes. Each unregister is guarded
        // separately, so a failure in the first still lets the receiver be removed.
        awaitClose {
            try {
                if (networkCallbackRegistered) {
                    connectivityManagerOf(context)?.unregisterNetworkCallback(callback)
                }
            } catch (e: Exception) {
                logger.error("Failed to unregister network callback", e)
            }
            try {
                connectivityReceiver?.let { receiver ->
                    context.unregisterReceiver(receiver)
                }
            } catch (e: Exception) {
                logger.error("Failed to unregister connectivity receiver", e)
            }
        }
    }
}
