package app.map

import android.os.Process
import com.garmin.nativemapengine.MapEngineMapThreadLifecycleObserver
import uz.a_2

class MapThreadPriorityObserver : MapEngineMapThreadLifecycleObserver() {
    fun setThreadPriority(threadId: Int = Process.myTid(), priority: Int) {
        val old = Process.getThreadPriority(threadId)

        try {
            Process.setThreadPriority(threadId, priority)
        } catch (t: Throwable) {
            a_2.e(t, "Unable to change map engine thread priority from %d to %d", old, priority)
        }
    }

    override fun onAttach() {
        // On Android lower values mean higher priority, so -3 raises it.
        setThreadPriority(
            priority = -3
        )
    }

    override fun onDetach() {
    }
}
