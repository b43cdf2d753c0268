/*
 * Shows a device's collections and lets the user choose which one is active. On resume, three
 * background streams are joined: the active collection UUID, the collection list without the
 * library collection and sorted by name, and the device's sync capabilities. Each combined result
 * goes to the adapter on the main thread. Adapter clicks either open the new-collection dialog or
 * push a selection into a subject, which writes the change off the main thread. Subscriptions live
 * only from onResume to onPause, and the device from the navigation args is set in onCreate before
 * any of them run.
 */
package ui.devices.activecollection

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import base.BaseFragment
import ui.devices.activecollection2.ActiveCollectionListAdapter
import ui.devices.activecollection2.ActiveCollectionListAdapter.Event.AddClicked
import ui.devices.activecollection2.ActiveCollectionListAdapter.Event.CollectionClicked
import ui.devices.activecollection2.ActiveCollectionListFragmentArgs
import com.garmin.android.apps.explore.R
import app.binding.CollectionToolbarBinding as ActiveCollectionListFragmentBinding
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import app.settings3.DeviceUnitUuidStore as DeviceCollectionController
import app.devicefeatures.toUnitId
import app.weather2.toUnitId
import app.devices2.DeviceCollectionInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.text.Collator
import java.util.UUID
import javax.inject.Inject
import app.library.entity.DeviceDao as CapabilitiesRepository
import app.library.entity.CollectionDao as CollectionManager
import app.library.entity.CollectionUuids
import app.collections2.NewCollectionDialogFragment
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import ui.devices.DeviceListItemModel
import ui.devices.ExploreAccountService
import ui.devices.syncoptions.ActiveCollectionUtils

class ActiveCollectionListFragment : BaseFragment(R.layout.active_collection_list_fragment) {
    @Inject lateinit var accountService: ExploreAccountService
    @Inject lateinit var collectionManager: CollectionManager
    @Inject lateinit var activeCollectionUtils: ActiveCollectionUtils
    @Inject lateinit var collectionController: DeviceCollectionController
    @Inject lateinit var capabilitiesRepository: CapabilitiesRepository

    /**
     * Cleared, not disposed, in onPause, so onResume can add fresh subscriptions to the same
     * container.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Carries (collection uuid, isChecked) from click handling to the background save; nothing
     * delivered while no one is subscribed is replayed later.
     */
    private val selectionSubject = PublishSubject.create<Pair<UUID, Boolean>>()
    /**
     * Created once per fragment, so it outlives each view; onDestroyView detaches it.
     */
    private val listAdapter = ActiveCollectionListAdapter()
    /**
     * Assigned in onCreate from the navigation args; every later lifecycle method depends on it
     * being set.
     */
    private lateinit var deviceItem: DeviceListItemModel
    private val views by fragmentViewBinding(ActiveCollectionListFragmentBinding::bind)
    private val args by navArgs<ActiveCollectionListFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceItem = args.device
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching drops the link between the fragment-held adapter and the destroyed
        // RecyclerView.
        views.collectionList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Stops all three subscriptions, so no list updates, selections or clicks are handled
        // while paused.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        val activeCollection = accountService.getActiveCollectionUuid(deviceItem.unitId.toUnitId())
            .subscribeOn(Schedulers.computation())

        // The library collection never appears as a row; the remaining names are compared with the
        // current locale's Collator rather than by raw character order.
        val collections = activeCollectionUtils.observeCollectionItems(deviceItem.unitId.toUnitId())
            .map { it.filterNot { item -> item.collectionUUID == CollectionUuids.libraryCollectionUuid } }
            .map {
                val collator = Collator.getInstance()
                it.sortedWith(Comparator { o1, o2 -> collator.compare(o1.collectionName, o2.collectionName) })
            }
            .subscribeOn(Schedulers.computation())

        // Converted to an Observable so it can join combineLatest with the other two sources.
        val syncCapabilities = capabilitiesRepository.observeSyncCapabilities(deviceItem.unitId.toUnitId())
            .toObservable()
            .subscribeOn(Schedulers.computation())

        // combineLatest waits until every source has emitted once, then emits the latest trio
        // whenever any of them changes; observeOn moves adapter updates onto the main thread.
        Observable
            .combineLatest(activeCollection, collections, syncCapabilities,
                { active, list, capabilities ->
                    DeviceCollectionInfo(
                        activeCollection = active,
                        collectionList = list,
                        isCoursesSupported = capabilities.contains(ExploreLibrarySyncService.SyncCapability.COURSES)
                    )
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { collInfo -> bindCollectionInfo(collInfo) }.also {
                disposables.add(it)
            }

        // Saves run on a computation thread because handleCollectionSelection blocks; after an
        // error, this subscription ends and selections are ignored until the next onResume.
        selectionSubject
            .observeOn(Schedulers.computation())
            .subscribe(::handleCollectionSelection) { error ->
                Log.e("ActiveCollectionList", "Failed to save active collection", error)
            }.also {
                disposables.add(it)
            }

        // No observeOn, so events are handled on whatever thread the adapter emits them.
        listAdapter.clicks
            .subscribe(::handleCollectionEvent).also {
                disposables.add(it)
            }
    }

    override fun onViewCreated(
        root: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(root, savedInstanceState)
        listAdapter.setDevice(deviceItem)
        with(views) {
            collectionList.adapter = listAdapter
            collectionList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            toolbar.setNavigationOnClickListener(::onBackClicked)
        }
    }

    /**
     * Destructuring takes the first two properties in declaration order; an active value that
     * orNull resolves to null is passed on unchanged.
     */
    private fun bindCollectionInfo(info: DeviceCollectionInfo) {
        val (active, collectionList) = info

        listAdapter.updateItems(
            active.orNull(),
            collectionList,
            info.isCoursesSupported
        )
    }

    /**
     * Per the when below, isChecked=true makes the library collection active and stores a null
     * uuid; isChecked=false makes the tapped uuid active and stores it.
     */
    private fun handleCollectionSelection(choice: Pair<UUID, Boolean>) {
        val (uuid, isChecked) = choice

        // Unchecking the active collection falls back to the library collection
        val newActive = when (isChecked) {
            false -> uuid
            true -> CollectionUuids.libraryCollectionUuid
        }

        // blockingAwait makes the active-collection write finish first; if it fails, the error
        // skips saveUuid and reaches the subscriber's error log.
        collectionManager.setActiveCollection(
            deviceItem.unitId.toUnitId(),
            newActive,
            disablePreviousCollection = args.disablePreviousCollection
        ).blockingAwait()

        collectionController.saveUuid(
            deviceItem.unitId.toUnitId(),
            uuid = if (isChecked) null else uuid
        )
    }

    /**
     * Events of any other type are ignored.
     */
    private fun handleCollectionEvent(event: ActiveCollectionListAdapter.Event) {
        if (event is CollectionClicked) {
            selectionSubject.onNext(event.uuid to event.isChecked)
        } else if (event is AddClicked) {
            NewCollectionDialogFragment.newInstance().show(parentFragmentManager, "newCollection")
        }
    }

    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }
}
