package network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import fx.q_2

abstract class ProducerNetworkCallback(val context: Context, producer: q_2<in ConnectionState>) : ConnectivityManager.NetworkCallback() {
    /**
     * The cast drops only the `in` projection; only ConnectionState values are passed.
     */
    @Suppress("UNCHECKED_CAST")
    val producer = producer as q_2<ConnectionState>
}
