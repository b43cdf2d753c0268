package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map2.DataFieldListMapper
import rs.q_2
import ui.details.DetailsFieldListAdapter
import vs.a_2

class MapInfoFieldsListListener(
    private val mapInfoFieldsModelObservable: q_2<MapInfoFieldModel>,
    private val adapter: DetailsFieldListAdapter,
    private val fieldsFormatter: DataFieldListMapper,
    initialValue: MapInfoFieldModel,
) : LifecycleObserver {
    private val disposables = a_2()

    /**
     * Each start seeds the stream with this value, and the S callback overwrites it with each
     * model. A later resume therefore starts from the last model seen, not from initialValue.
     */
    var currentModel: MapInfoFieldModel = initialValue
        private set

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.a(mapInfoFieldsModelObservable
            .f1(currentModel)
            .S { currentModel = it }
            .y(fieldsFormatter)
            .i1(
                { adapter.submitList(it) },
                { timber.log.Timber.e(it) }
            ))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.g()
    }
}
