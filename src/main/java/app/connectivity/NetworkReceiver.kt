/*
 * Reports internet reachability on each received broadcast to the single Callback set through
 * setCallback. onReceive does nothing when the callback or context is null, and otherwise passes
 * the result of isOnline. isOnline asks the system ConnectivityManager for the active network's
 * capabilities and counts the device online when that network has cellular, Wi-Fi or VPN
 * transport.
 */
package app.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkReceiver : BroadcastReceiver() {

    interface Callback {
        fun setInternetConnected(isOnline: Boolean)
    }

    private var callback: Callback? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (callback != null && context != null)
            callback?.setInternetConnected(isOnline(context))
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    companion object {
        fun isOnline(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities: NetworkCapabilities?
            val activeNetwork: Network? = connectivityManager.getActiveNetwork()
            // Stays false when there is no active network or its capabilities are null; any other
            // transport also yields false.
            var isOnline = false
            if (activeNetwork != null) {
                capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (capabilities != null) {
                    isOnline = (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                }

            }
            return isOnline
        }
    }
}
