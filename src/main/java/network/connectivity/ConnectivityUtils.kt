/*
 * Android connectivity helpers that look up the ConnectivityManager, derive a ConnectionState from
 * the active network info, and map network capabilities to a metered state. The first three
 * functions only forward to the find and resolve functions.
 */
package network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.garmin.android.lib.networking.connectivity.NetworkMeteredState

fun connectivityManagerOf(context: Context): ConnectivityManager? = findConnectivityManager(context)

fun connectionStateOf(connectivityManager: ConnectivityManager, network: Network?): ConnectionState =
        resolveConnectionState(connectivityManager, network)

fun meteredStateOf(networkCapabilities: NetworkCapabilities?): NetworkMeteredState =
        resolveMeteredState(networkCapabilities)

/**
 * The safe cast gives null when the service is not a ConnectivityManager.
 */
fun findConnectivityManager(context: Context): ConnectivityManager? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)

// For network connectivity state
@Suppress("DEPRECATION")
fun resolveConnectionState(connectivityManager: ConnectivityManager, network: Network?): ConnectionState {

    val state: ConnectionState
    // Whether the state is connected comes from the deprecated activeNetworkInfo, and connecting
    // counts as connected.
    val networkInfo = connectivityManager.activeNetworkInfo

    if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
        // With no network given, the active network is used, and a missing network leaves
        // capabilities null, so the metered state becomes UNKNOWN.
        val net = network ?: connectivityManager.activeNetwork
        val networkCapabilities = if (net != null) connectivityManager.getNetworkCapabilities(net) else null

        state = ConnectionState.ConnectedState(metered = resolveMeteredState(networkCapabilities))
    } else {
        state = ConnectionState.DisconnectedState
    }

    return state
}

fun resolveMeteredState(networkCapabilities: NetworkCapabilities?): NetworkMeteredState =
        if (networkCapabilities == null) {
            NetworkMeteredState.UNKNOWN
        } else if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
            NetworkMeteredState.NOT_METERED
        } else if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED)) {
            NetworkMeteredState.TEMPORARILY_NOT_METERED
        } else {
            NetworkMeteredState.METERED
        }
