package threading

import android.os.Handler
import android.os.Looper

/**
 * Holds one handler on the main thread, for work that has to be posted there.
 */
class MainThreadHolder private constructor() {
    val handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        val instance: MainThreadHolder by lazy { MainThreadHolder() }
    }
}
