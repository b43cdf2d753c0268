/*
 * Formats map info models into list items for a details adapter while the lifecycle is resumed. It
 * remembers the latest model so that each resume redraws from it at once.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map2.DataFieldListMapper
import io.reactivex.Observable
import ui.details.DetailsFieldListAdapter
import io.reactivex.disposables.CompositeDisposable

class MapInfoFieldsListListener(
    private val mapInfoFieldsModelObservable: Observable<MapInfoFieldModel>,
    private val adapter: DetailsFieldListAdapter,
    private val fieldsFormatter: DataFieldListMapper,
    initialValue: MapInfoFieldModel,
) : LifecycleObserver {
    private val disposables = CompositeDisposable()

    var currentModel: MapInfoFieldModel = initialValue
        private set

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // startWith replays the last seen model first, so the list refills immediately on resume.
        // doOnNext records each model before the formatter turns it into list items.
        disposables.add(mapInfoFieldsModelObservable
            .startWith(currentModel)
            .doOnNext { currentModel = it }
            .compose(fieldsFormatter)
            .subscribe(
                { adapter.submitList(it) },
                { timber.log.Timber.e(it) }
            ))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear, unlike dispose, leaves the container usable for the subscription added on the
        // next resume.
        disposables.clear()
    }
}
