/*
 * Drives the main activity's sync status banner from lifecycle events. On resume it combines the
 * transformed sync status stream with whether the current navigation destination is one of four
 * top-level screens, and renders on the main thread. A second subscription records which paired
 * device is syncing. The skip button stops that device's sync, or stops the library web sync when
 * no device is recorded. The destination listener is added on create and removed on destroy, and
 * subscriptions are cleared on pause.
 */
package ui.devices.syncstatus

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.garmin.android.apps.explore.R
import com.garmin.explore.sync.library.device.DeviceSyncService
import app.binding.ActivityMainBinding
import device.model.PairedDevice
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.ui.support.setVisibleOrHidden
import com.jakewharton.rxrelay2.BehaviorRelay
import presentation.SyncStatusViewModel
import presentation.SyncStatusViewTransformer
import io.reactivex.Observable
import sync.LibraryWebSyncWorker
import app.library.sync.SyncDirection
import app.library.sync.SyncStatusHolder

class SyncStatusObserver(
    private val syncStatusViewTransformer: SyncStatusViewTransformer,
    private val syncStatusRelay: SyncStatusHolder,
    private val providesSyncStatusView: javax.inject.Provider<ActivityMainBinding>,
    private val providesNavController: javax.inject.Provider<NavController>,
    private val deviceSyncService: DeviceSyncService,
    private val libraryWebSyncWorkerRequester: LibraryWebSyncWorker.LibrarySyncScheduler
) : LifecycleObserver {
    /**
     * Both getters go through their Provider on each access, so the binding and NavController are
     * fetched when used, not when this object is built.
     */
    private val syncStatusView get() = providesSyncStatusView.get().syncStatusView
    private val navController get() = providesNavController.get()
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Starts with no value, so combineLatest renders nothing until the listener has reported a
     * destination.
     */
    private val navVisibilityRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()
    private val destinationListener = object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            navVisibilityRelay.accept(isVisibleDestination(destination))
        }
    }
    /**
     * Null unless the latest direction is FromDevice or ToDevice; onSkipClicked reads it to choose
     * what to stop.
     */
    private var syncedUnit: PairedDevice? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create(owner: LifecycleOwner) {
        // The owner is captured so the skip coroutine runs in its lifecycle scope.
        syncStatusView.skip.setOnClickListener { onSkipClicked(owner, it) }
        navController.addOnDestinationChangedListener(destinationListener)
    }

    private fun renderStatus(
        showSyncStatus: Boolean,
        visibleNavDestination: Boolean,
        skipEnabled: Boolean,
        title: String,
        body: String
    ) {
        syncStatusView.run {
            // Both conditions must hold. For example, a status that says show on a destination
            // outside the four listed ids keeps the layout hidden.
            layout.setVisibleOrHidden(showSyncStatus && visibleNavDestination)
            skip.setVisibleOrHidden(skipEnabled)
            this.title.text = title
            this.body.text = body
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.add(
            Observable.combineLatest(
                syncStatusRelay.observeStatus()
                    .compose(syncStatusViewTransformer),
                navVisibilityRelay
            ) { syncStatus, visibleNavDestination -> syncStatus to visibleNavDestination }
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { onViewModelChanged(it) }
        )

        // This subscription has no observeOn, so it runs on whatever thread observeStatus emits
        // on.
        disposables.add(
            syncStatusRelay.observeStatus()
                .map { it.direction }
                .subscribe { onSyncDirectionChanged(it) }
        )
    }

    private fun onSyncDirectionChanged(
        syncDirection: SyncDirection
    ) {
        // Any other direction clears the unit, so skip then stops the library web sync instead.
        syncedUnit = when (syncDirection) {
            is SyncDirection.FromDevice -> syncDirection.device
            is SyncDirection.ToDevice -> syncDirection.device
            else -> null
        }
    }

    private fun onViewModelChanged(pair: Pair<SyncStatusViewModel, Boolean>) {
        val (viewModel, visibleNavDestination) = pair
        renderStatus(
            viewModel.showSyncStatus,
            visibleNavDestination,
            viewModel.skipEnabled,
            viewModel.title,
            viewModel.body
        )
    }

    private fun onSkipClicked(owner: LifecycleOwner, view: View) {
        // Runs on the IO dispatcher, off the main thread, and the job belongs to the owner's
        // lifecycle scope.
        owner.lifecycle.coroutineScope.launch(context = Dispatchers.IO) {
            syncedUnit?.let { pairedDevice ->
                deviceSyncService.stopSync(pairedDevice.unitId)
            } ?: run {
                libraryWebSyncWorkerRequester.stop()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Undoes the registration made in create.
        navController.removeOnDestinationChangedListener(destinationListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // Clear keeps the container reusable, so start can add subscriptions again on the next
        // resume.
        disposables.clear()
    }

    private fun isVisibleDestination(navDestination: NavDestination): Boolean {
        // Only these four destination ids allow the banner to show.
        return when (navDestination.id) {
            R.id.library -> true
            R.id.devices -> true
            R.id.account -> true
            R.id.deviceInfo -> true
            else -> false
        }
    }
}
