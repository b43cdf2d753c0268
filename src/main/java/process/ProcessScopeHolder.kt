package process

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the coroutine scope that lives as long as the process. start() opens it once; later calls
 * keep the scope already open.
 */
class ProcessScopeHolder {
    var scope: CoroutineScope? = null
        private set

    fun start() {
        if (scope == null) scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
