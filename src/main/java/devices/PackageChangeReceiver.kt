package devices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

/**
 * A package change receiver that emits event into a [ProducerScope].
 */
class PackageChangeReceiver(private val channel: ProducerScope<String?>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Blocks onReceive until the channel has room. A null intent sends null.
        channel.trySendBlocking(intent?.action)
    }
}
