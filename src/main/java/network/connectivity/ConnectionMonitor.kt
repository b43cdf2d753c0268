/*
 * Keeps one connection state per network, keyed by network handle, from connectivity callbacks.
 * After each recorded change it sends the highest-priority state to the producer channel. Losing a
 * network stores it as disconnected instead of removing it. A capability change with neither
 * captive portal nor internet keeps the previous entry and publishes nothing.
 */
package network.connectivity

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.ProducerScope

@Suppress("MemberVisibilityCanBePrivate")
class ConnectionMonitor(context: Context, producer: ProducerScope<in ConnectionState>) : ProducerNetworkCallback(context, producer) {

    val networkStates: MutableMap<Long, ConnectionState> = HashMap()

    fun publishBestState() {
        // Starting from UnknownState means an empty map publishes Unknown, and strictly greater
        // keeps the first state found among equal priorities.
        var bestState: ConnectionState = ConnectionState.UnknownState

        for (nextState in networkStates.values) {
            if (nextState.priority > bestState.priority) {
                bestState = nextState
            }
        }

        producer.trySend(bestState)
    }


    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        var hasChanged = false

        // Captive portal is checked first, so a portal network that also reports internet is
        // stored as CaptivePortalState.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            networkStates[network.networkHandle] = ConnectionState.CaptivePortalState
            hasChanged = true
        } else if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            networkStates[network.networkHandle] = ConnectionState.ConnectedState(meteredStateOf(networkCapabilities))
            hasChanged = true
        }

        if (hasChanged) {
            publishBestState()
        }
    }

    override fun onLost(network: Network) {
        networkStates[network.networkHandle] = ConnectionState.DisconnectedState
        publishBestState()
    }
}
