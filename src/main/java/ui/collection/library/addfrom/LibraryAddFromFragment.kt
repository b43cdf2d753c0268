/*
 * Shows the library as a list of collections and category rows, and opens the collection items
 * screen in ADD_FROM mode for whichever row is clicked, passing along the collection that items
 * will be added to. onCreate reads that target UUID and seeds a BehaviorRelay of LibraryState,
 * either a fresh default or the saved copy, and onViewCreated builds the adapter from it. While
 * resumed, two DAO streams are combined on io threads into name-sorted collection models plus a
 * flag that is true when the collection count is not zero, and the result updates state and
 * adapter on the main thread. Adapter clicks go to handleAction, and every subscription is cleared
 * in onPause and made again in onResume.
 */
package ui.collection.library.addfrom

import android.os.Bundle
import android.os.ParcelUuid
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import app.collection.mapping.CollectionItemsFragmentArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.LibraryListBinding
import com.jakewharton.rxrelay2.BehaviorRelay
import app.library.entity.CollectionOverview
import app.library.entity.LibraryDao
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger2
import app.settings3.VersionStringComparator
import app.ui.support.fragmentViewBinding
import ui.collection.CollectionOrAllName
import ui.collection.collectionitems.Category
import ui.collection.collectionitems.Mode
import ui.collection.library.CollectionListHeaderType
import ui.collection.library.CollectionModel
import ui.collection.library.LibraryListAdapter
import ui.collection.library.LibraryListAdapter.LibraryAction
import ui.collection.library.LibraryListItemModel
import ui.collection.library.LibraryListAdapter.LibraryAction.CreateCollectionClick
import ui.collection.library.LibraryListAdapter.LibraryAction.ExitClick
import ui.collection.library.LibraryListAdapter.LibraryAction.ImportClick
import ui.collection.library.LibraryListAdapter.LibraryAction.ItemTypesClick
import ui.collection.library.LibraryListAdapter.LibraryAction.ShowHelpClick
import ui.collection.library.LibraryListAdapter.LibraryAction.UnorganizedClick
import ui.collection.library.LibraryListAdapter.LibraryAction.UseCollectionsClick
import ui.collection.library.LibraryState
import ui.stringformat.CollectionFormatter
import java.util.UUID

/**
 * Contains UI for using a Library to add items from and foward to UI for selecting which ones
 */
class LibraryAddFromFragment : BaseFragment(R.layout.library_add_from_fragment) {

    private val views by fragmentViewBinding(LibraryListBinding::bind)
    lateinit var formatter: CollectionFormatter
    lateinit var collectionDao: LibraryDao
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest LibraryState; onViewCreated and handleAction read its value with !!, so
     * onCreate must seed it before either runs.
     */
    private val stateRelay = BehaviorRelay.create<LibraryState>()

    private lateinit var adapter: LibraryListAdapter
    /**
     * Target collection for the add; it is set once in onCreate and forwarded on every navigation
     * from handleAction.
     */
    private lateinit var addToCollection: UUID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalArgumentException when the bundle lacks the key written by
        // createArguments, so the fragment cannot run without a target collection.
        addToCollection = requireNotNull(
                arguments?.getParcelable<ParcelUuid>("ADD_TO_COLLECTION_ARG")?.uuid) {
            "Missing required argument: addToCollection"
        }

        // A fresh start uses VIEW mode with unorganized data hidden; a restore reads the key
        // written in onSaveInstanceState, and !! throws if it is absent.
        if (savedInstanceState == null) {
            stateRelay.accept(LibraryState(ui.collection.library.Mode.VIEW, false))
        } else {
            val state = savedInstanceState.getParcelable<LibraryState>("LIBRARY_STATE")
            stateRelay.accept(state!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a field that outlives the view, so the list drops it here; onViewCreated
        // builds and attaches a new one when the view returns.
        views.libraryList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // clear rather than dispose, so the same CompositeDisposable can accept the subscriptions
        // that onResume adds again.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Relies on onViewCreated having set adapter, which happens before onResume; stream errors
        // are only logged.
        disposables.add(adapter.clickEvents
            .subscribe(::handleAction, ::logError))

        // combineLatest emits nothing until both streams have emitted, then emits again on each
        // new value from either, always as the pair (showUnorganizedData, models) that
        // applyLoadedCollections expects.
        disposables.add(Observable.combineLatest(
            collectionDao.observeMarkers()!!
                .map { collections ->
                    buildSortedModels(collections.orEmpty().filterNotNull())
                }
                .subscribeOn(Schedulers.io())
                .toObservable(),
            collectionDao.observeCollectionCount().map(::isNotZero)
                .toObservable()
                .subscribeOn(Schedulers.io()),
            { collections, showUnorganizedData -> showUnorganizedData to collections })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::applyLoadedCollections))
    }

    /**
     * Records the current library state so it is restored when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the state under the same key that onCreate restores from.
        outState.putParcelable("LIBRARY_STATE", stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.toolbar.setNavigationOnClickListener(::onNavigateUp)

        // Only the initial unorganized flag comes from state; later changes reach the adapter
        // through applyLoadedCollections.
        adapter = LibraryListAdapter(
            true,
            false,
            stateRelay.value!!.showUnorganizedData,
            showGpxImportButton = false,
            showSelections = false,
            showActivitiesNotSyncedToDeviceMessage = false,
            collectionListHeaderType = CollectionListHeaderType.None
        )
        views.libraryList.adapter = adapter
        views.libraryList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    /**
     * Called with each combined result of the loaded collections; updates the state and the adapter.
     *
     * @param pair - whether unorganized data is shown, and the collection models to display
     */
    private fun applyLoadedCollections(pair: Pair<Boolean, List<CollectionModel>>) {
        val (showUnorganizedData, collections) = pair
        // copy keeps the current mode and replaces only the flag; value is null only if the relay
        // was never seeded.
        val newState = stateRelay.value?.copy(showUnorganizedData = showUnorganizedData)

        if (newState == null) {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        } else {
            stateRelay.accept(newState)
        }

        // The flag is set before submitList, so the new list is shown with the matching
        // unorganized setting.
        adapter.showUnorganizedData = showUnorganizedData
        // Passes a new list widened to LibraryListItemModel, the type submitList takes.
        adapter.submitList(collections.toMutableList<LibraryListItemModel>())
    }

    /**
     * Tells whether the given count is not zero.
     *
     * @param numberOfCollections - the count reported by the library DAO
     */
    private fun isNotZero(numberOfCollections: Int): Boolean = numberOfCollections != 0

    /**
     * Builds the models used by the adapter for display, with the formatted names and item counts, sorted
     * by name.
     */
    private fun buildSortedModels(collections: List<CollectionOverview>): List<CollectionModel> =
        collections.map {
            // Each name goes through the formatter, so the sort below orders rows by the text
            // shown, not by the raw stored name.
            CollectionModel(
                uuid = it.uuid,
                name = formatter.formatCollection(CollectionOrAllName.create(it.uuid, it.name)).toString(),
                numWaypoints = it.numWaypoints,
                numTracks = it.numTracks,
                numRoutes = it.numRoutes,
                numCourses = it.numCourses,
                numActivities = it.numActivities
            )
        }.sortedWith(Comparator { left, right ->
            VersionStringComparator.compare(left.name, right.name)
        })

    private fun logError(error: Throwable) {
        Logger2.error(error)
    }

    private fun onNavigateUp(view: View) {
        findNavController().navigateUp()
    }

    private fun navigateToCollectionItems(
        collectionId: UUID?,
        category: Category,
        mode: Mode,
        addToCollection: UUID? = null,
        showUnorganizedData: Boolean = false
    ) {
        // The two ids travel as strings and null stays null; category and mode travel by their
        // enum names, so renaming a constant changes what the items screen receives.
        findNavController().navigate(
            R.id.action_libraryAddFrom_to_collectionItems,
            CollectionItemsFragmentArgs(
                collectionId?.toString(),
                category.name,
                mode.name,
                addToCollection?.toString(),
                showUnorganizedData
            ).toBundle()
        )
    }

    private fun handleAction(action: LibraryAction) {
        // Read once before dispatch; only UnorganizedClick forwards it, and the other branches use
        // the default false.
        val showUnorganizedData = stateRelay.value!!.showUnorganizedData

        // Each handled action opens the items screen in ADD_FROM mode with the target collection.
        // The branches differ only in category, and only Collection rows pass a collection id.
        when (action) {
            is ItemTypesClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.WAYPOINTS,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            is ImportClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.TRACKS,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            is CreateCollectionClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.ROUTES,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            is ShowHelpClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.COURSES,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            // Matched by equality instead of is, so this branch and the next two compare against
            // single instances.
            UseCollectionsClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.ACTIVITIES,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            // The only branch that carries the current unorganized flag to the items screen.
            UnorganizedClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.ALL,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection,
                showUnorganizedData = showUnorganizedData
            )

            ExitClick -> navigateToCollectionItems(
                collectionId = null,
                category = Category.ALL,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            is LibraryAction.Collection -> navigateToCollectionItems(
                collectionId = action.model.uuid,
                category = Category.ALL,
                mode = Mode.ADD_FROM,
                addToCollection = addToCollection
            )

            else -> {
                // Edit, feedback and menu rows are not shown on this screen.
            }
        }
    }

    /**
     * Callers should build this fragment's bundle with createArguments, because onCreate requires
     * the key it writes.
     */
    companion object {
        /**
         * Creates the fragment's expected arguments bundle.
         *
         * @param addToCollection - the collection to add to
         */
        fun createArguments(addToCollection: UUID): Bundle = Bundle().apply {
            // The UUID is wrapped in a ParcelUuid under the key that onCreate reads back and
            // unwraps with .uuid.
            putParcelable("ADD_TO_COLLECTION_ARG", ParcelUuid(addToCollection))
        }
    }
}
