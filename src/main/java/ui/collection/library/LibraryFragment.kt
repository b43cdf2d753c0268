/*
 * Shows the library screen: a sorted list of collections with View and Edit toolbar modes, an
 * entry for unorganized data, a feedback banner and GPX import, and routes each list click to
 * navigation, a dialog or an outside activity. The screen state (mode plus the unorganized flag)
 * lives in a BehaviorRelay that onCreate seeds from saved state or defaults, and
 * onSaveInstanceState writes it back. In onResume that relay, a repository stream of collection
 * overviews mapped into models, and the feedback banner state are combined and rendered on the
 * main thread. onPause clears every subscription, so they only exist while the fragment is
 * resumed. Delete clicks go through a relay that checks on the io scheduler whether the collection
 * has items before the dialog opens, and a confirmed delete comes back through onCollectionDelete.
 */
package ui.collection.library

import analytics.ExploreAnalytics
import analytics.ExploreAnalytics.Parameter
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.LibraryAppBarBinding
import com.garmin.sync.TransactionKey
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import app.settings3.openPlayStore
import devicefeatures.DeviceCapabilities
import app.collections2.CollectionDeleteDialogFragment
import app.collections2.NewCollectionDialogFragment
import app.collections2.RenameCollectionDialogFragment
import app.library.entity.CollectionDao
import app.library.entity.CollectionOverview
import app.library.entity.DeleteDao
import app.library.entity.LibraryDao
import app.library.entity.TransactionValueStore
import feedback.FeedbackAction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import logging.logException
import app.collection.mapping.CollectionItemsFragmentArgs
import analytics4.EventTracker
import ui.MainActivity
import ui.collection.CollectionOrAllName
import ui.collection.collectionitems.Category
import ui.collection.collectionitems.Mode as CollectionItemsMode
import ui.feedback.FeedbackManager
import ui.gpx.GpxFeature
import ui.stringformat.CollectionFormatter
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import java.text.Collator
import java.util.UUID

class LibraryFragment :
    BaseFragment(R.layout.library_fragment),
    CollectionDeleteDialogFragment.CollectionDeleteListener {

    /**
     * Holds every subscription made in onResume. onPause clears it rather than disposing it, so
     * the next onResume can fill it again.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Created in onViewCreated. onResume subscribes to its click events, so the view must exist
     * before the fragment resumes.
     */
    private lateinit var adapter: LibraryListAdapter
    private val views by fragmentViewBinding(LibraryAppBarBinding::bind)

    /**
     * Holds the latest LibraryState and has a value from onCreate onward, which the non-null
     * assertion in onUnorganizedDataChanged relies on. Because it is a BehaviorRelay, the
     * combineLatest in onResume gets the current state as soon as it subscribes.
     */
    private val stateRelay: BehaviorRelay<LibraryState> = BehaviorRelay.create()
    /**
     * Carries delete requests from the adapter. As a PublishRelay it keeps no value, so only
     * clicks made while the fragment is resumed and subscribed reach the delete dialog.
     */
    private val collectionClickRelay: PublishRelay<CollectionModel> = PublishRelay.create()

    @Inject
    lateinit var transactionManager: TransactionValueStore

    @Inject
    lateinit var collectionManager: DeleteDao

    @Inject
    lateinit var collectionItemRepository: CollectionDao

    @Inject
    lateinit var libraryRepository: LibraryDao

    @Inject
    lateinit var collectionFormatter: CollectionFormatter

    @Inject
    lateinit var analyticsTracker: EventTracker

    @Inject
    lateinit var feedbackManager: FeedbackManager

    @Inject
    lateinit var gpxFeature: GpxFeature

    @Inject
    lateinit var featureToggles: DeviceCapabilities

    /**
     * Reads the current transaction id and passes it, with a one-element list holding the
     * collection uuid, to deleteObjectsImmediate. onCollectionDelete runs this on the io
     * scheduler.
     */
    private fun linkCollectionToTransaction(collectionUuid: UUID) {
        val transactionId = transactionManager.getValue(TransactionKey.CURRENT)
        collectionManager.deleteObjectsImmediate(listOf(collectionUuid), transactionId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().menuInflater.inflate(R.menu.library_menu, views.toolbar.menu)
        views.toolbar.setOnMenuItemClickListener(::onMenuItemClick)

        // The GPX import button only starts visible when the feature is already installed.
        // MenuOpenClick can install it later and update the button through applyGpxPresence.
        val showGpxInput = (gpxFeature.presence == GpxFeature.Presence.INSTALLED)
        adapter = LibraryListAdapter(
                true,
                false,
                false,
                showGpxInput,
                featureToggles.isDualBluetooth,
                false,
                false,
                collectionListHeaderType = CollectionListHeaderType.Popup
        )
            .apply {
                // Keeps the adapter from restoring the scroll position until it has items, so the
                // restore is not used up while the first list is still loading.
                stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            }

        views.libraryList.adapter = adapter

        views.libraryList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the RecyclerView when the view is destroyed. The field keeps
        // the old adapter until the next onViewCreated replaces it.
        views.libraryList.adapter = null
    }

    /**
     * Copies the current state with the new flag. The distinctUntilChanged on the relay in
     * onResume skips a re-render when the copy equals the previous state.
     */
    private fun onUnorganizedDataChanged(isVisible: Boolean) {
        stateRelay.value!!.let {
            stateRelay.accept(it.copy(showUnorganizedData = isVisible))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.setCurrentNavGraph(R.id.nav_graph_library)
        // After recreation the saved state wins, so Edit mode survives a configuration change. The
        // non-null assertion throws if a saved bundle lacks KEY_STATE. A fresh start begins in
        // VIEW mode with unorganized data hidden.
        if (savedInstanceState != null) {
            stateRelay.accept(savedInstanceState.getParcelable(KEY_STATE)!!)
        } else {
            stateRelay.accept(LibraryState(Mode.VIEW, false))
        }
    }

    override fun onResume() {
        super.onResume()

        disposables.add(
            adapter.clickEvents.subscribe(
                ::onAdapterClick,
                ::logError
            )
        )

        // The stream returned by observeMarkers is asserted non-null. A null list becomes empty
        // and null entries are dropped, so mapCollections only receives real overviews.
        val collectionState = libraryRepository.observeMarkers()!!
            .subscribeOn(Schedulers.io())
            .map { mapCollections(it.orEmpty().filterNotNull()) }
            .toObservable()
            .subscribeOn(Schedulers.io())

        // A non-zero collection count makes the unorganized entry visible. distinctUntilChanged
        // passes only real flips, so counts of 3 and then 5 push the state once.
        disposables.add(
            libraryRepository.observeCollectionCount()
                .map { count -> count != 0 }
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribe { isVisible ->
                    onUnorganizedDataChanged(isVisible)
                }
        )

        // combineLatest waits until each of the three sources has emitted once. After that, a
        // change in any of them re-renders with the latest value of all three.
        disposables.add(
            Observable.combineLatest(stateRelay.distinctUntilChanged(), collectionState, feedbackManager.feedbackState) { state, list, bannerState -> Triple(state, list, bannerState) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::renderState)
        )
        // Checks for items off the main thread, then opens the dialog on the main thread with the
        // collection and its has-items flag.
        disposables.add(
            collectionClickRelay.observeOn(Schedulers.io())
                .map(::checkCollectionHasItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showDeleteDialog)
        )


        // Writes each condition update back into the manager's banner state, which reaches
        // renderState through feedbackState.
        disposables.add(
            feedbackManager.observeConditions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    feedbackManager.updateBannerState(it)
                }
        )
    }

    override fun onPause() {
        super.onPause()
        // clear keeps the composite usable, while dispose would make any later add dispose the new
        // subscription at once, breaking the next onResume.
        disposables.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current state under KEY_STATE for onCreate to restore.
        outState.putParcelable(KEY_STATE, stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    /**
     * Switches between VIEW and EDIT by copying the state, and renderState then swaps the Edit and
     * Done items. It returns true for every item id, including ids it does not handle.
     */
    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemDone -> {
                stateRelay.value?.let {
                    stateRelay.accept(it.copy(mode = Mode.VIEW))
                } ?: Timber.e("Unexpectedly null BehaviorRelay")
            }
            R.id.menuItemEdit -> {
                stateRelay.value?.let {
                    stateRelay.accept(it.copy(mode = Mode.EDIT))
                } ?: Timber.e("Unexpectedly null BehaviorRelay")
            }
        }
        return true
    }

    /**
     * Opens the store or the support page. Every event, handled here or not, is then forwarded to
     * the manager's selection events.
     */
    private fun handleSupportEvent(event: FeedbackAction) {
        when (event) {
            is FeedbackAction.VisitStore -> openPlayStore()
            is FeedbackAction.VisitSupport -> {
                val uri = Uri.parse(getString(R.string.garmin_support_page_url))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                val activity = requireActivity()
                val pm: PackageManager = activity.packageManager
                // Starts the view intent only when some activity can handle it. Otherwise it logs
                // the uri, so a device without a browser does not crash.
                if (intent.resolveActivity(pm) != null) {
                    activity.startActivity(intent)
                } else {
                    logNoActivityResolved(uri)
                }
            }
            else -> Unit
        }
        feedbackManager.getSelectionEvents().accept(event)
    }

    /**
     * Maps each adapter action to a navigation target, a dialog, a GPX install or import, or a
     * delete check.
     */
    private fun onAdapterClick(action: LibraryListAdapter.LibraryAction) {
        when (action) {
            is LibraryListAdapter.LibraryAction.ItemTypesClick ->
                navigateToCollection(Category.WAYPOINTS)
            is LibraryListAdapter.LibraryAction.ImportClick ->
                navigateToCollection(Category.TRACKS)
            is LibraryListAdapter.LibraryAction.CreateCollectionClick ->
                navigateToCollection(Category.ROUTES)
            is LibraryListAdapter.LibraryAction.ShowHelpClick ->
                navigateToCollection(Category.COURSES)
            LibraryListAdapter.LibraryAction.UseCollectionsClick ->
                navigateToCollection(Category.ACTIVITIES)
            LibraryListAdapter.LibraryAction.UnorganizedClick ->
                navigateToCollection(Category.ALL, showUnorganized = true)
            LibraryListAdapter.LibraryAction.DuplicatesClick ->
                navigateToCollection(Category.ALL, showDuplicates = true)
            LibraryListAdapter.LibraryAction.ExitClick ->
                navigateToCollection(Category.ALL)
            LibraryListAdapter.LibraryAction.CreateClick ->
                NewCollectionDialogFragment.newInstance()
                    .show(parentFragmentManager, "newCollection")
            // Installs GPX support only when it is NOT_INSTALLED, then updates the import button
            // from the new presence. The coroutine is tied to the view lifecycle.
            LibraryListAdapter.LibraryAction.MenuOpenClick ->
                viewLifecycleOwner.lifecycleScope.launch {
                    if (gpxFeature.presence == GpxFeature.Presence.NOT_INSTALLED) {
                        gpxFeature.install()
                        applyGpxPresence(gpxFeature.presence)
                    }
                }
            LibraryListAdapter.LibraryAction.ImportGpxClick -> {
                // The type allows every file, while EXTRA_MIME_TYPES narrows the picker to the GPX
                // types. Request code 0 is the value onActivityResult checks for.
                val importGpxIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, GpxFeature.mimeTypes())
                }
                startActivityForResult(importGpxIntent, 0)
            }
            is LibraryListAdapter.LibraryAction.Collection ->
                navigateToCollection(Category.ALL, uuid = action.model.uuid)
            is LibraryListAdapter.LibraryAction.DeleteCollection ->
                collectionClickRelay.accept(action.model)
            is LibraryListAdapter.LibraryAction.RenameCollection ->
                RenameCollectionDialogFragment.newInstance(
                    action.model.uuid,
                    action.model.name
                ).show(parentFragmentManager, "renameCollection")
            is LibraryListAdapter.LibraryAction.FeedbackBannerAction ->
                handleSupportEvent(action.action)
        }
    }

    /**
     * Setting the adapter property shows or hides the import button.
     */
    private fun applyGpxPresence(presence: GpxFeature.Presence) {
        adapter.showGpxImportButton = presence == GpxFeature.Presence.INSTALLED
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only opens a successful result for request code 0 that carries a uri. The GPX feature
        // may hand back an intent, which is started from this fragment.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            data?.data?.also { uri ->
                lifecycleScope.launch {
                    gpxFeature.openGpxFile(uri) { intent -> startActivity(intent) }
                }
            }
        }
    }

    private fun navigateToCollection(
        category: Category,
        uuid: UUID? = null,
        mode: CollectionItemsMode = CollectionItemsMode.VIEW,
        showUnorganized: Boolean = false,
        showDuplicates: Boolean = false
    ) {
        // For ALL, a uuid logs Collection, otherwise the unorganized flag logs Unorganized,
        // otherwise All. So a duplicates view is logged as All.
        val analyticsGrouping = when (category) {
            Category.ALL -> when {
                uuid != null -> {
                    Parameter.LibraryGrouping.Collection
                }
                showUnorganized -> {
                    Parameter.LibraryGrouping.Unorganized
                }
                else -> {
                    Parameter.LibraryGrouping.All
                }
            }
            Category.ACTIVITIES -> Parameter.LibraryGrouping.Activity
            Category.WAYPOINTS -> Parameter.LibraryGrouping.Waypoint
            Category.ROUTES -> Parameter.LibraryGrouping.Route
            Category.COURSES -> Parameter.LibraryGrouping.Course
            Category.TRACKS -> Parameter.LibraryGrouping.Track
        }
        analyticsTracker.logEvent(ExploreAnalytics.Event.ViewLibraryGrouping, analyticsGrouping)
        navigateToCollectionItems(uuid, category, mode, showUnorganized, showDuplicates)
    }

    private fun navigateToCollectionItems(
        uuid: UUID? = null,
        category: Category = Category.ALL,
        mode: CollectionItemsMode = CollectionItemsMode.VIEW,
        showUnorganized: Boolean = false,
        showDuplicates: Boolean = false
    ) {
        // Passes the uuid and the enum names as strings in the generated args bundle. A null uuid
        // stays null.
        NavHostFragment.findNavController(this).navigate(
            R.id.action_library_to_collectionItems,
            CollectionItemsFragmentArgs(
                uuid = uuid?.toString(),
                category = category.name,
                mode = mode.name,
                showUnorganizedItems = showUnorganized,
                showDuplicateItems = showDuplicates
            ).toBundle()
        )
    }

    private fun logError(error: Throwable) {
        logException(error)
    }

    /**
     * The second value is true when the collection has items, and it is passed on as
     * shouldConfirm.
     */
    private fun showDeleteDialog(pairedCollection: Pair<CollectionModel, Boolean>) {
        val collection = pairedCollection.first
        val shouldConfirm = pairedCollection.second
        CollectionDeleteDialogFragment.newInstance(
            collection.uuid,
            collection.name,
            shouldConfirm
        ).apply {
            // Sets this fragment as the dialog's target, with request code -1, so the dialog can
            // call onCollectionDelete here.
            setTargetFragment(this@LibraryFragment, -1)
            show(this@LibraryFragment.parentFragmentManager, "deleteCollection")
        }
    }

    private fun renderState(
        stateTriple: Triple<LibraryState, List<CollectionModel>, FeedbackManager.FeedbackBannerState>
    ) {
        val (libraryState, collections, bannerState) = stateTriple
        // VIEW shows the item type buttons and the Edit item. EDIT shows the collection edit
        // buttons and the Done item, so exactly one of each pair is visible.
        adapter.showItemTypeButtons = libraryState.mode == Mode.VIEW
        adapter.showCollectionEditButtons = libraryState.mode == Mode.EDIT
        adapter.showUnorganizedData = libraryState.showUnorganizedData

        adapter.feedbackBannerState = bannerState

        views.toolbar.menu.findItem(R.id.menuItemEdit).isVisible =
            libraryState.mode == Mode.VIEW
        views.toolbar.menu.findItem(R.id.menuItemDone).isVisible =
            libraryState.mode == Mode.EDIT
        // Copies the models into a new list typed as LibraryListItemModel before handing it to
        // submitList.
        adapter.submitList(collections.toMutableList<LibraryListItemModel>())
    }

    /**
     * Runs on the io scheduler. A collection counts as having items when the repository returns
     * any unit ids for its uuid.
     */
    private fun checkCollectionHasItems(collection: CollectionModel)
        : Pair<CollectionModel, Boolean> {
        val result = collectionItemRepository.getUnitIdsForCollections(listOf(collection.uuid))
        val hasItems = result.isNotEmpty()

        return Pair(collection, hasItems)
    }

    /**
     * Formats each name first, then sorts by the locale Collator. For example, "apple" comes
     * before "Banana", while plain string comparison would put the uppercase letter first.
     */
    private fun mapCollections(collections: List<CollectionOverview>): List<CollectionModel> {
        return collections.map {
            CollectionModel(
                uuid = it.uuid,
                name = collectionFormatter.formatCollection(CollectionOrAllName.create(it.uuid, it.name)).toString(),
                numWaypoints = it.numWaypoints,
                numTracks = it.numTracks,
                numRoutes = it.numRoutes,
                numCourses = it.numCourses,
                numActivities = it.numActivities
            )
        }.sortedWith { o1, o2 -> Collator.getInstance().compare(o1.name, o2.name) }
    }

    /**
     * Runs the delete on the io scheduler so it stays off the main thread, and reports no result
     * back to the screen.
     */
    override fun onCollectionDelete(collectionUuid: UUID) {
        Schedulers.io().scheduleDirect {
            linkCollectionToTransaction(collectionUuid)
        }
    }

    companion object {
        /**
         * Bundle key under which the LibraryState is saved and restored.
         */
        private const val KEY_STATE = "LIBRARY_STATE"
    }

}
