/*
 * Lists the user's collections so that a set of items passed in as arguments can be added to one
 * of them. Arguments are built with newArgs and read back in onCreate. The list adapter is created
 * in onViewCreated, and its click events and the DAO's collection stream are subscribed only in
 * onResume, so the adapter exists before anything reads from it. Each emitted list becomes sorted
 * models submitted to the adapter, and tapping a collection starts the add and pops back to the
 * previous screen.
 */
package ui.collection.library.addto

import android.os.Bundle
import android.view.View
import base.BaseFragment
import app.collections2.NewCollectionDialogFragment
import com.garmin.android.apps.explore.R
import app.binding.LibraryListBinding
import javax.inject.Inject
import library.postLibraryEvent
import auth.AuthSessionManager
import app.settings3.VersionStringComparator
import app.library.entity.CollectionOverview
import app.library.entity.LibraryDao
import app.library.entity.TransactionValueStore
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import ui.collection.CollectionOrAllName
import ui.collection.CollectionUtils
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType
import ui.collection.library.CollectionListHeaderType
import ui.collection.library.CollectionModel
import ui.collection.library.LibraryListAdapter
import ui.collection.library.LibraryListItemModel
import ui.collection.library.LibraryState
import ui.collection.library.Mode
import ui.stringformat.CollectionFormatter

class LibraryAddToFragment : BaseFragment(R.layout.library_add_to_fragment) {

    private val views: LibraryListBinding by fragmentViewBinding(LibraryListBinding::bind)

    private lateinit var adapter : LibraryListAdapter

    /**
     * Set in onCreate from the fragment arguments; as a lateinit it throws if read before then.
     */
    lateinit var collectionItems: List<CollectionItemModel>

    @Inject
    lateinit var viewModel : LibraryDao

    @Inject
    lateinit var clock: TransactionValueStore

    @Inject
    lateinit var sessionManager: AuthSessionManager

    @Inject
    lateinit var collectionUtils: CollectionUtils

    @Inject
    lateinit var formatter: CollectionFormatter

    /**
     * Holds the latest LibraryState so onSaveInstanceState can write it; the BehaviorRelay keeps
     * its last accepted value, which getValue returns.
     */
    private var selectionState = com.jakewharton.rxrelay2.BehaviorRelay.create<LibraryState>()

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    companion object {
        // The set is copied into an ArrayList because putParcelableArrayList takes an ArrayList;
        // the key must match the one onCreate reads.
        fun newArgs(collectionItems: Set<CollectionItemModel>) : Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList("COLLECTION_ITEMS_ARG", ArrayList(collectionItems))
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fail here with a clear message instead of later as an uninitialized
        // lateinit.
        collectionItems =
            arguments?.getParcelableArrayList("COLLECTION_ITEMS_ARG") ?:
                throw IllegalArgumentException("Missing arg: collectionItems")
        // A recreated fragment reuses the saved state and relies on onSaveInstanceState having
        // written the key, while a fresh screen starts in VIEW mode with the flag false.
        if (savedInstanceState != null) {
            selectionState.accept(savedInstanceState.getParcelable("LIBRARY_STATE")!!)
        } else {
            selectionState.accept(LibraryState(Mode.VIEW, false))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the RecyclerView's reference to the adapter, since the fragment can outlive its
        // view and onViewCreated builds a new adapter for the next view.
        views.libraryList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // These subscriptions are added on every resume and are paired with the call on the same
        // container in onPause.
        disposables.add(adapter.clickEvents.subscribe { onAdapterEvent(it) })
        // subscribeOn moves the DAO query and the mapping onto the IO scheduler, and only the
        // finished model list reaches the main thread to update the adapter; null entries are
        // dropped before mapping.
        disposables.add(
            viewModel.observeMarkers()!!
                .map { mapToModels(it.orEmpty().filterNotNull()) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showItems)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("LIBRARY_STATE", selectionState.getValue())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.setNavigationOnClickListener(this::onNavigateUp)

        val showCourses =  collectionItems.any { it.itemType == ItemType.ACTIVITY }

        adapter = LibraryListAdapter(false, false, false,
            showSelections = false,
            showActivitiesNotSyncedToDeviceMessage = false,
            collectionListHeaderType = CollectionListHeaderType.Simple
        )

        views.libraryList.adapter = adapter

        // The literal 1 is DividerItemDecoration's vertical orientation, matching a vertical list.
        views.libraryList.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(context, 1))
    }

    private fun mapToModels(collections: List<CollectionOverview>): List<CollectionModel> {
        // Names are formatted first and the sort compares the formatted text, so the order follows
        // the names the user actually sees.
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

    private fun onAdapterEvent(action: LibraryListAdapter.LibraryAction) {
        when(action) {
            is LibraryListAdapter.LibraryAction.CreateClick -> {
                NewCollectionDialogFragment.newInstance().show(parentFragmentManager, "newCollection")
            }
            is LibraryListAdapter.LibraryAction.Collection -> {
                val collectionId = action.model.uuid
                // The add request is handed to postLibraryEvent and the screen navigates up at
                // once, without waiting here for any result.
                postLibraryEvent(collectionUtils.addItemsToCollectionAsync(collectionItems, collectionId))
                FragmentNavigator.navController(this).navigateUp()

            }
            else -> Unit
        }
    }

    private fun showItems(items: List<CollectionModel>) {
        // The explicit type argument widens the CollectionModel list to the adapter's item type.
        adapter.submitList(items.toMutableList<LibraryListItemModel>())
    }


    private fun onNavigateUp(view: View) {
        FragmentNavigator.navController(this).navigateUp()
    }

}
