/*
 * Shows all collections with checkmarks on those that already contain one target item, and toggles
 * that item's membership when a collection is tapped. The target comes from the navigation
 * arguments. onResume wires three streams: the collection list feeds the adapter, the DAO's list
 * of collections holding the target feeds selectedIds, and selectedIds feeds the adapter's
 * selection. A tap reads the current selection to choose between adding and removing, then writes
 * one tag row on a background coroutine. The checkmarks change only when the DAO stream emits
 * again, never directly from the tap.
 */
package ui.collection.library.select

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.BaseFragment
import app.collections2.NewCollectionDialogFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.sync.TransactionKey
import app.binding.LibraryListBinding
import javax.inject.Inject
import navargs.LibrarySelectFragmentArgs
import app.settings3.VersionStringComparator
import app.library.entity.CollectionOverview
import app.library.entity.CollectionUuidAndName
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionValueStore
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import java.util.Date
import java.util.UUID
import ui.collection.CollectionOrAllName
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.collection.library.CollectionListHeaderType
import ui.collection.library.CollectionModel
import ui.collection.library.LibraryListAdapter
import ui.collection.library.LibraryListItemModel
import ui.collection.library.LibraryState
import ui.collection.library.Mode
import ui.stringformat.CollectionFormatter

class LibrarySelectFragment : BaseFragment(R.layout.library_select_fragment) {

    private val views by fragmentViewBinding(LibraryListBinding::bind)

    private val args : LibrarySelectFragmentArgs by navArgs()

    /**
     * Reads from the navigation arguments on each access, so every use sees the same target for
     * this fragment.
     */
    private val collectionTarget : UUIDAndItemType
        get() = args.target

    private lateinit var adapter : LibraryListAdapter

    @Inject
    lateinit var viewModel : LibraryDao

    @Inject
    lateinit var formatter: CollectionFormatter

    @Inject
    lateinit var timestampSource: TransactionValueStore

    private var selectionState = com.jakewharton.rxrelay2.BehaviorRelay.create<LibraryState>()

    /**
     * Latest set of collection UUIDs that contain the target; it has no value until the DAO's
     * first emission, which onAdapterEvent treats as an empty set.
     */
    private var selectedIds: io.reactivex.subjects.BehaviorSubject<Set<UUID>> = io.reactivex.subjects.BehaviorSubject.create()


    private val disposables = io.reactivex.disposables.CompositeDisposable()

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            selectionState.accept(savedInstanceState.getParcelable("LIBRARY_STATE")!!)
        } else {
            selectionState.accept(LibraryState(Mode.VIEW, false))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        views.libraryList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        disposables.add(adapter.clickEvents.subscribe { onAdapterEvent(it) })
        // Null entries are dropped, and mapping runs on the IO scheduler before the sorted models
        // are applied on the main thread.
        disposables.add(
            viewModel.observeMarkers()!!
                .map { mapToModels(it.orEmpty().filterNotNull()) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showItems)
        )

        // Emits whenever the target's collection memberships change; each list is reduced to a set
        // of UUIDs and pushed into selectedIds.
        disposables.add(
            viewModel
                .observeObjectsForUuid(collectionTarget.uuid)!!
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { publishSelectedIds(it.orEmpty().filterNotNull()) }
        )

        // Kept separate so the adapter's selection follows every value of selectedIds, including
        // the one already held on resume, because a BehaviorSubject replays its latest value to
        // new subscribers.
        disposables.add(
            selectedIds
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    applySelection(it)
                }
        )

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("LIBRARY_STATE", selectionState.getValue())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.setNavigationOnClickListener(this::onNavigateUp)

        val showCourses =  collectionTarget.itemType == ItemType.ACTIVITY

        // showSelections is true here so rows can display the checkmarks set through
        // applySelection.
        adapter = LibraryListAdapter(
            showItemTypeButtons = false, showCollectionEditButtons = false, showUnorganizedData = false,
            showSelections = true,
            showActivitiesNotSyncedToDeviceMessage = false,
            collectionListHeaderType = CollectionListHeaderType.Simple
        )

        views.libraryList.adapter = adapter

        views.libraryList.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(context, 1))

    }

    private fun mapToModels(collections: List<CollectionOverview>): List<CollectionModel> {
        return collections.map {
            CollectionModel(
                uuid = it.uuid,
                name=formatter.formatCollection(CollectionOrAllName.create(it.uuid, it.name)).toString(),
                numWaypoints = it.numWaypoints,
                numTracks = it.numTracks,
                numRoutes = it.numRoutes,
                numCourses = it.numCourses,
                numActivities = it.numActivities,
            )
        }.sortedWith { a, b -> VersionStringComparator.compare(a.name, b.name) }
    }

    private fun publishSelectedIds(collections: List<CollectionUuidAndName>) {
        // Duplicate UUIDs collapse in the set, so a collection listed twice still counts once.
        selectedIds.onNext(collections.map { it.uuid }.toSet())
    }

    private suspend fun addItemToCollection(action: LibraryListAdapter.LibraryAction.Collection, removalFlag: Boolean)
    {
        // The tag's history records the current time together with the value stored under
        // TransactionKey.CURRENT, converted to Int.
        val timeStamp = PartHistory(Date(), timestampSource.getValue(TransactionKey.CURRENT).toInt(), false)
        // As an expression the when must cover every ItemType, so a new ItemType will not compile
        // until it is mapped here; for example, a TRACK target gets Type.TRACK.
        val type = when(collectionTarget.itemType) {
            ItemType.WAYPOINT -> CollectionObjectReference.Type.POINT
            ItemType.TRACK -> CollectionObjectReference.Type.TRACK
            ItemType.ROUTE -> CollectionObjectReference.Type.ROUTE
            ItemType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
            ItemType.COURSE -> CollectionObjectReference.Type.COURSE
        }
        // One tag links the tapped collection to the target item, and the same call serves both
        // directions, with removalFlag in TagInfo telling whether this write adds or removes the
        // link.
        viewModel.insertTags(
            listOf(
                TagEntity(
                    action.model.uuid,
                    collectionTarget.uuid,
                    TagInfo(timeStamp, removalFlag, type)
                )
            )
        )
    }

    private fun onAdapterEvent(action: LibraryListAdapter.LibraryAction) {
        when(action) {
            is LibraryListAdapter.LibraryAction.CreateClick -> {
                NewCollectionDialogFragment.newInstance().show(parentFragmentManager, "newCollection")
            }
            is LibraryListAdapter.LibraryAction.Collection -> {
                // True when the tapped collection already holds the target item
                val removalFlag = selectedIds.getValue().orEmpty().contains(action.model.uuid)
                // For example, if selectedIds holds {A}, tapping A gives removalFlag true and
                // tapping B gives false; the write runs on Dispatchers.IO within the fragment's
                // lifecycleScope.
                lifecycleScope.launch(Dispatchers.IO) {
                    addItemToCollection(action, removalFlag)
                }
            }
            else -> Unit
        }
    }

    private fun applySelection(ids: Set<UUID>) {
        // Each emission assigns the whole set to the adapter.
        adapter.selectedIds = ids
    }

    private fun showItems(items: List<CollectionModel>) {
        // Same widening to the adapter's item type as in the add-to screen.
        adapter.submitList(items.toMutableList<LibraryListItemModel>())
    }


    private fun onNavigateUp(view: View) {
        // Pops this screen; tag writes already launched are not reverted.
        FragmentNavigator.navController(this).navigateUp()
    }
}
