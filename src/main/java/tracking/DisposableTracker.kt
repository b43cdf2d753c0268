package tracking

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions a screen starts; clear() disposes those held so far and keeps the tracker usable.
 */
class DisposableTracker {

    private val disposables = CompositeDisposable()

    fun clear() {
        disposables.clear()
    }
}
