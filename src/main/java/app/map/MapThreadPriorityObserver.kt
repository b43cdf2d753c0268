/*
 * Raises the scheduling priority of the map engine thread when the engine attaches it, logging
 * instead of failing if Android refuses the change.
 */
package app.map

import android.os.Process
import com.garmin.nativemapengine.MapEngineMapThreadLifecycleObserver
import timber.log.Timber

class MapThreadPriorityObserver : MapEngineMapThreadLifecycleObserver() {
    /**
     * threadId defaults to the calling thread, so onAttach changes whichever thread invokes it.
     */
    fun setThreadPriority(threadId: Int = Process.myTid(), priority: Int) {
        // The old priority is read only for the error message.
        val old = Process.getThreadPriority(threadId)

        try {
            Process.setThreadPriority(threadId, priority)
        } catch (t: Throwable) {
            Timber.e(t, "Unable to change map engine thread priority from %d to %d", old, priority)
        }
    }

    override fun onAttach() {
        setThreadPriority(
            priority = -3
        )
    }

    override fun onDetach() {
    }
}
