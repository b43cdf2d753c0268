/*
 * Turns item-added events from an activity-scoped event subject into localized messages and shows
 * each one in a long snackbar. On resume it subscribes to observeAddedMessages, which looks up the
 * destination collection's name for each event and formats the text off the main thread; the
 * message is then shown on the main thread. On pause the subscription is cleared.
 */
package ui

import android.content.res.Resources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityMainBinding
import com.garmin.android.apps.explore.R
import com.google.android.material.snackbar.Snackbar
import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import schedulers.BackgroundExecutor
import extensions.withColor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import library.CollectionEvent
import library.CollectionItemsAdded
import library.LibraryEventViewModel
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import ui.collection.CollectionOrAllName
import ui.stringformat.CollectionFormatter
import javax.inject.Provider

class SnackbarManager(
    private val providesViewHolder: Provider<ActivityMainBinding>,
    private val mainActivity: MainActivity,
    private val collectionDao: LibraryDao,
    private val collectionFormatter: CollectionFormatter,
    private val resources: Resources
) : LifecycleObserver {
    private val disposables = CompositeDisposable()

    /**
     * Resolved on each access through ViewModelProvider, which returns the activity's existing
     * LibraryEventViewModel rather than creating a new one.
     */
    val collectionEventsSubject: PublishSubject<CollectionEvent>
        get() = ViewModelProvider(mainActivity)[LibraryEventViewModel::class.java].events

    fun observeAddedMessages(): Observable<String> {
        // Because the source is a PublishSubject, only events emitted while subscribed produce
        // messages; events emitted during a pause are not replayed.
        return collectionEventsSubject.flatMap { event: CollectionEvent ->
            when (event) {
                is CollectionItemsAdded -> {
                    // firstElement takes the collection's current name once, so each event yields
                    // at most one message and later renames are not followed.
                    collectionDao.observeCollection(event.collectionUuid)!!.firstElement().map { collection: CollectionEntity ->
                        val collectionName = CollectionOrAllName.create(event.collectionUuid, collection.name)
                        formatAddedMessage(collectionFormatter.formatCollection(collectionName).toString(), event.numAdded)
                    }.toObservable()
                }
            }
        }
    }

    /**
     * One item uses the singular string with the name only. Any other count, zero included, uses
     * the plural string with the count and the name; for example, 3 gives the plural form with 3.
     */
    fun formatAddedMessage(destinationName: String, numAdded: Int) = if (numAdded == 1) {
        resources.getString(R.string.message_added_to_collection_singular, destinationName)
    } else {
        resources.getString(R.string.message_added_to_collection_plural, numAdded, destinationName)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        disposables.add(
            observeAddedMessages()
                .subscribeOn(BackgroundExecutor.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { message -> showMessage(message) },
                    { throwable -> Logger2.d(throwable) }
                )
        )
    }

    fun showMessage(message: String) {
        val snackbar = Snackbar
            .make(providesViewHolder.get().navContainerCoordinator, message, Snackbar.LENGTH_LONG)

        snackbar.withColor(R.color.colorAccent).show()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        disposables.clear()
    }
}
