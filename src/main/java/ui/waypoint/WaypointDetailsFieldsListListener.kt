/*
 * Renders each model from the view model into the details field list and the toolbar menu while
 * the lifecycle is resumed. start runs modelSubject through the WaypointDetailsTransformer as an
 * Rx transformer, then binds the resulting fields and menu items on the main thread; stop disposes
 * the subscription.
 */
package ui.waypoint

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.details.DetailsFieldsAndItems
import app.details.DetailsMenuController

import ui.details.DetailsFieldListAdapter

import app.waypoint.WaypointDetailsViewModel2
import app.waypoint.WaypointDetailsTransformer

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers

import logging.Logger2

class WaypointDetailsFieldsListListener(
    private val viewModel: WaypointDetailsViewModel2,
    private val adapter: DetailsFieldListAdapter,
    private val toolbar: Toolbar,
    private val fieldsFormatter: WaypointDetailsTransformer
) : LifecycleObserver {

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // subscribeOn moves the subscription to a computation thread, and observeOn brings the
        // formatted result back to the main thread before any view is touched.
        disposables.add(
            viewModel
                .modelSubject
                .subscribeOn(Schedulers.computation())
                .compose(fieldsFormatter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::bindDetails,
                    { Logger2.logError(it) }
                )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }

    /**
     * Fields and menu visibility come from the same content object, so the list and toolbar always
     * reflect one model.
     */
    private fun bindDetails(content: DetailsFieldsAndItems) {
        with(adapter) {
            submitWithDividers(content.dataFieldList)
        }
        with(DetailsMenuController) { toolbar.setMenuItemsVisibility(content.detailsItemList) }
    }
}
