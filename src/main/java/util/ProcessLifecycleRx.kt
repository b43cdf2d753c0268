/*
 * Turns process-wide foreground and background transitions into an Rx stream. Each subscription to
 * getProcessState registers its own observer on ProcessLifecycleOwner. setCancellable removes that
 * observer when the subscription is disposed. The emitter only calls onNext, so the stream never
 * completes by itself.
 */
package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class ProcessLifecycleRx {
    companion object {
        private fun registerProcessObserver(emitter: ObservableEmitter<ProcessState>) {
            /**
             * Method to monitors the process life cycle state transitions and emits the lifecycle change on
             * foreground and background events.
             */
            val lifecycleObserver = object : LifecycleObserver {
                // ProcessLifecycleOwner sends ON_STOP only after the last activity stops, after a
                // short delay, so a configuration change does not emit Background.
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                fun onMoveToBackground() = emitter.onNext(ProcessState.Background)

                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                fun onMoveToForeground() = emitter.onNext(ProcessState.Foreground)
            }

            // Adding an observer to a lifecycle that is already started replays ON_START, so a
            // subscriber that attaches while the app is visible gets Foreground at once.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
            // Removal must target this same observer instance, which the closure captures.
            emitter.setCancellable {
                unregisterProcessObserver(lifecycleObserver)
            }
        }

        private fun unregisterProcessObserver(lifecycleObserver: LifecycleObserver) =
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
    }

    fun getProcessState(): Observable<ProcessState> =
        Observable.create {
            registerProcessObserver(it)
        }
}
