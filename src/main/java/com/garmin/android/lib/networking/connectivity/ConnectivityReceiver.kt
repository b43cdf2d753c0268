/*
 * Broadcast receiver that, on each broadcast, reads the current connection state from the system
 * connectivity manager and pushes it to a flow producer, logging through the monitor's logger if
 * that lookup fails.
 */
package com.garmin.android.lib.networking.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import network.connectivity.ConnectionState
import network.connectivity.connectionStateOf
import network.connectivity.connectivityManagerOf
import kotlinx.coroutines.channels.ProducerScope

internal class ConnectivityReceiver(
    private val monitor: PlatformNetworkConnectivityMonitor,
    private val producer: ProducerScope<ConnectionState>
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val connectivityManager = connectivityManagerOf(context)
            if (connectivityManager != null) {
                // trySend does not suspend, so a state is dropped when the channel is closed or
                // cannot accept it.
                producer.trySend(connectionStateOf(connectivityManager, null))
            }
        } catch (e: Exception) {
            monitor.logger.error("Failed to get current network connection state", e)
        }
    }
}
