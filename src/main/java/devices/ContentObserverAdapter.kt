package devices

import android.database.ContentObserver
import android.os.Handler
import kotlinx.coroutines.channels.ProducerScope

/**
 * A content observer adapter that emits events into a [ProducerScope].
 */
class ContentObserverAdapter(private val channel: ProducerScope<Unit>, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        // Does not block the observer's handler thread. A send that fails is dropped.
        channel.trySend(Unit)
    }
}
