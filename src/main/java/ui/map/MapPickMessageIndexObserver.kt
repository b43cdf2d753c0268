/*
 * Feeds message annotations into the spatial index while the lifecycle is resumed, and updates the
 * index on each emission. Pausing drops the subscription, and a stream error is logged and ends it
 * until the next resume.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map2.EntitySpatialIndex
import app.map2.MessageAnnotationProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Observes map in reach message events and updates the entity index accordingly.
 */
class MapPickMessageIndexObserver(
    private val index: EntitySpatialIndex,
    private val mapMessages: MessageAnnotationProvider,
) : LifecycleObserver {

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.add(
            mapMessages.getMessages().subscribe(
                { index.updateEntities(it) },
                { timber.log.Timber.e(it) },
            )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear rather than dispose, so a later ON_RESUME can add a new subscription.
        disposables.clear()
    }
}
