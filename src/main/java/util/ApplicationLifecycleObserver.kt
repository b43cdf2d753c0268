package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow

/**
 * The app process moving between foreground and background, as the sync scheduler reads it.
 */
class ApplicationLifecycleObserver {

    /** Emits the current process state on collection, then each transition. */
    fun observeEvents(): Flow<ProcessState> = ProcessLifecycleRx().getProcessState().asFlow()

    fun isInForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
