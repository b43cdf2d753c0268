/*
 * Base network callback holding the context and the producer, cast so subclasses can send
 * ConnectionState values.
 */
package network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.channels.ProducerScope

abstract class ProducerNetworkCallback(val context: Context, producer: ProducerScope<in ConnectionState>) : ConnectivityManager.NetworkCallback() {
    @Suppress("UNCHECKED_CAST")
    val producer = producer as ProducerScope<ConnectionState>
}
