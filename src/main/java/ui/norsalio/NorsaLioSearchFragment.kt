/*
 * Runs the place and library search screen: typed query text is debounced and fanned out through
 * one subject into a map pipeline, which asks the repository for suggestions or a full search, and
 * a library pipeline, which ranks saved collections and library items by text similarity. Each
 * pipeline writes its list into SearchResultViewModel under its TabType, and tab titles follow
 * those lists through per-tab flows. The isFinalSearch flag separates a submitted search from
 * typing. It decides whether results reach the listener and whether an empty list shows a
 * no-results error. Subscriptions are built in onResume and cleared in onPause, and the PageType
 * argument decides how a picked result leaves the screen.
 */
package ui.norsalio

import analytics.ExploreAnalytics
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.NorsaLioBinding
import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.BaiduAutoSuggestResponse
import com.garmin.explore.here.BaiduSearchResponse
import com.garmin.explore.here.SearchResponse
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent
import com.jakewharton.rxbinding3.appcompat.queryTextChangeEvents
import app.settings3.OneShotValue
import androidx.navigation.fragment.findNavController
import app.ui.input.setVisible
import app.ui.support.fragmentViewBinding
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.ui.input.hideSoftInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import app.library.entity.LibraryItem
import app.norsalio.NorsaLioFactoryProvider
import app.norsalio.NorsaLioPagerAdapter
import app.norsalio.NorsaLioRepository
import app.norsalio.NorsaLioState
import app.norsalio.NorsaLioStateViewModel
import app.norsalio.SearchResultFactoryProvider
import app.norsalio.TextSimilarity
import app.norsalio.fromCollection
import app.norsalio.fromSearchItem
import app.here.SealedHereBase
import timber.log.Timber
import analytics4.EventTracker
import ui.map.ChinaMapModeSettingsRepository
import ui.util.SearchSettingsSharedPreferencesRepository
import util.InternetConnectionStatus
import util.NetworkConnectionObserver
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NorsaLioSearchFragment : BaseFragment(R.layout.online_find_search_fragment) {

    /**
     * Callbacks for the MAP page; onAttach requires the parent fragment to implement this, so the
     * fragment cannot be hosted on a MAP page by any other parent.
     */
    interface NorsaLioSearchListener {
        fun onPlaceSelected(result: NorsaLioResultModel, source: NorsaLioPlaceDetailsSource)
        fun onSearchCancelled()
        fun onSearchFocused()
        fun onCollectionSelected(result: NorsaLioResultModel)
        fun onSearchResults(results: List<NorsaLioResultModel>)
        fun onLibraryItemSelected(result: NorsaLioResultModel)
    }

    companion object {
        /**
         * The page type is stored as a Serializable and read back by the pageType getter, whose
         * non-null cast fails when the fragment is created without this argument.
         */
        fun newInstance(pageType: PageType) = NorsaLioSearchFragment().apply {
            arguments = bundleOf("BUNDLE_KEY_PAGE_TYPE" to pageType)
        }
    }

    /**
     * View binding tied to the view lifecycle, so it must only be read between onViewCreated and
     * onDestroyView.
     */
    private val views by fragmentViewBinding(NorsaLioBinding::bind)

    /**
     * Scoped to the parent fragment, so the parent and any sibling that asks for the same owner
     * share one instance; requireParentFragment throws when the fragment has no parent.
     */
    private val norsaLioStateSharedViewModel by viewModels<NorsaLioStateViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { stateViewModelFactory.provideFactory() }
    )

    /**
     * Scoped to this fragment; it holds the per-tab result lists, per-tab errors, the
     * selected-result event and the last autosuggest places.
     */
    private val searchResultViewModel by viewModels<SearchResultViewModel>(
        ownerProducer = { this },
        factoryProducer = { searchViewModelFactory.createFactory() }
    )

    /**
     * True only while setQueryText changes the text itself, so that programmatic change is dropped
     * before it reaches either search pipeline.
     */
    private var ignoreQueryChange = false
    private var pagerAdapter: NorsaLioPagerAdapter? = null
    private var listener: NorsaLioSearchListener? = null
    /**
     * Set by a submitted query or by final search results; cleared by an empty query or by
     * refocusing after a final search. It also picks the place-details source passed to the
     * listener.
     */
    private var isFinalSearch = false
    /**
     * Updated only in onConnectionStatusChanged; read by the map pipeline and the item click
     * handlers to show the offline state instead of asking the network.
     */
    private var isOffline = false
    /**
     * Cleared, not disposed, in onPause, so the same container accepts the subscriptions added
     * again in the next onResume.
     */
    private val disposables = CompositeDisposable()

    @Inject
    internal lateinit var stateViewModelFactory: NorsaLioFactoryProvider

    @Inject
    lateinit var searchViewModelFactory: SearchResultFactoryProvider

    @Inject
    lateinit var norsaLioManager: NorsaLioRepository

    @Inject
    lateinit var networkConnectionObserver: NetworkConnectionObserver

    @Inject
    lateinit var analyticsTracker: EventTracker

    @Inject
    lateinit var searchSource: LibraryDao

    @Inject
    lateinit var searchSettingsSharedPreferencesRepository: SearchSettingsSharedPreferencesRepository

    @Inject
    lateinit var chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository

    private val pageType: PageType
        get() = arguments?.getSerializable("BUNDLE_KEY_PAGE_TYPE") as PageType

    /**
     * Maps the selected tab position to TabType by ordinal, which holds because the mediator
     * builds one tab per TabType in values() order.
     */
    private val selectedTabType: TabType
        get() = TabType.values()[views.tabLayout.selectedTabPosition]

    /**
     * The view model is read here for COURSE_CREATOR, so the parent fragment must already exist
     * when this fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when (pageType) {
            PageType.MAP -> {
                listener = parentFragment as? NorsaLioSearchListener
                    ?: throw ClassCastException("Parent fragment must implement NorsaLioSearchListener")
            }
            PageType.COURSE_CREATOR -> norsaLioStateSharedViewModel.state = NorsaLioState.Collapsed
            else -> Unit
        }
    }

    /**
     * Clears the query and detaches the pager adapter, which was built with this fragment, so it
     * does not outlive the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        views.norsaLioSearchView.setQuery("", false)
        views.pager.adapter = null
    }

    /**
     * Ends every pipeline and pending fetch started while resumed, so no result arrives while the
     * fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Latest-search entries are filtered out first, so a tab that shows only latest searches
        // counts as empty and its latest list is reloaded; for example three LATESTSEARCHES
        // entries filter to an empty list and trigger the load.
        val latestPoiSearches = searchResultViewModel.getResultsOfType(TabType.POI)
            ?.filter { it.resultType != MediaType.LATESTSEARCHES }
        if (latestPoiSearches.isNullOrEmpty()) {
            disposables.add(loadPoiLatestSearches())
        }

        val latestLibrarySearches = searchResultViewModel.getResultsOfType(TabType.LIBRARY)
            ?.filter { it.resultType != MediaType.LATESTSEARCHES }
        if (latestLibrarySearches.isNullOrEmpty()) {
            disposables.add(loadLibraryLatestSearches())
        }

        // One subject feeds both the map and the library pipeline, so a single debounced text
        // stream drives both tabs.
        val searchQuerySubject = PublishSubject.create<SearchViewQueryTextEvent>()

        // queryTextChangeEvents emits the current text on subscription; skip(1) drops that, and
        // the current query is re-sent by hand below. With the 250 ms debounce, typing quickly
        // lets only the last event through. An error here is only logged and ends this stream
        // until the next onResume.
        disposables.add(
            views.norsaLioSearchView.queryTextChangeEvents()
                .filter { !ignoreQueryChange }
                .skip(1)
                .debounce(250, TimeUnit.MILLISECONDS)
                .subscribe(
                    { event -> searchQuerySubject.onNext(event) },
                    { error -> Timber.d(error) }
                )
        )

        // These four subscriptions start together so they are all cleared together in onPause.
        disposables.addAll(
            norsaLioStateSharedViewModel.stateStream.subscribe(::onPageStateChanged),
            createMapSearchObservable(searchQuerySubject),
            observeNetworkStatus(),
            createLibrarySearchObservable(searchQuerySubject)
        )

        // Re-sends the query that is still in the view as an unsubmitted event, so after a resume
        // both tabs rebuild their lists through the autosuggest path.
        if (views.norsaLioSearchView.query.isNotBlank()) {
            searchQuerySubject.onNext(
                SearchViewQueryTextEvent(views.norsaLioSearchView, views.norsaLioSearchView.query, false)
            )
        }
    }

    /**
     * Searches the saved collections and library items and ranks them by text similarity to the query.
     */
    private fun createLibrarySearchObservable(searchQuerySubject: PublishSubject<SearchViewQueryTextEvent>): Disposable {
        // combineLatest emits only once the query and both database streams have each emitted, and
        // it emits again whenever either list changes. A database update therefore ranks again
        // against the last query, and an empty query shows the saved library searches instead of
        // ranking.
        return Observable.combineLatest(
            searchQuerySubject,
            searchSource.observeAllCollectionRecords().toObservable().map { it.orEmpty().filterNotNull() },
            searchSource.observeUnitSummaries(),
            Function3<SearchViewQueryTextEvent, List<CollectionEntity>, List<LibraryItem>, List<NorsaLioResultModel>> { searchedTerm, collections, objects ->
                if (searchedTerm.queryText.isEmpty()) {
                    isFinalSearch = false
                    return@Function3 mapLatestSearches(searchSettingsSharedPreferencesRepository.searchLibraryValues)
                }

                // Only a submitted query is stored in the library search history; the write runs
                // off the main thread.
                if (searchedTerm.isSubmitted) {
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        searchSettingsSharedPreferencesRepository.addNewLibrarySearchValue(searchedTerm.queryText.toString())
                    }
                }

                isFinalSearch = searchedTerm.isSubmitted

                // Each entry is paired with its word distance to the query. Negative scores are
                // dropped below, and the rest sort ascending, so smaller scores rank first.
                val searchResultsCollection =
                    collections.map { collection: CollectionEntity ->
                        collection to TextSimilarity.averageWordDistance(
                            searchedTerm.queryText.toString(),
                            collection.name
                        )
                    }

                // A library item with no name is compared against an empty name.
                val searchResultsLibrary =
                    objects.map { libraryItem: LibraryItem ->
                        libraryItem to TextSimilarity.averageWordDistance(
                            searchedTerm.queryText.toString(),
                            libraryItem.name ?: ""
                        )
                    }

                val findResultsForObjects = searchResultsLibrary
                    .asSequence()
                    .filter { it.second >= 0 }
                    .map { it.first.fromSearchItem() to it.second }

                // Collections and library items are merged into one ranking and cut to 20. For
                // example, scores of 0.2 for an item, 0.5 for a collection and -1 for another item
                // give the item first, then the collection, and the -1 entry is dropped.
                return@Function3 searchResultsCollection
                    .asSequence()
                    .filter { it.second >= 0 }
                    .map { it.first.fromCollection() to it.second }
                    .plus(findResultsForObjects)
                    .sortedBy { it.second }
                    .take(20)
                    .map { it.first }
                    .toList()
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onLibraryResults,
                ::onLibrarySearchError
            )
    }

    /**
     * Saves each tab's list under its TabType key, the isFinalSearch flag and the last autosuggest
     * places; onViewCreated reads the flag back and passes the whole bundle to restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        TabType.values().forEach { tabType ->
            outState.putParcelableArrayList(
                tabType.key,
                ArrayList(searchResultViewModel.getResultsOfType(tabType) ?: emptyList())
            )
        }
        outState.putBoolean("isFinalSearch", isFinalSearch)
        outState.putParcelableArrayList(
            "latestAutosuggestResults",
            ArrayList(searchResultViewModel.latestAutosuggestResults)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the course creator page the search view fills the width with only an end margin.
        if (pageType == PageType.COURSE_CREATOR) {
            val layoutParam = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.marginStart = 0
            layoutParam.marginEnd = resources.getDimensionPixelSize(R.dimen.medium_small_margin)
            views.norsaLioSearchView.layoutParams = layoutParam
        }

        // The flag and the view model state are restored before the view pager is built, so the
        // first tab titles use the restored lists.
        savedInstanceState?.let {
            isFinalSearch = it.getBoolean("isFinalSearch")
            searchResultViewModel.restoreState(it)
        }

        // After a submitted search the search view starts unfocused, so the keyboard does not
        // cover the restored results.
        if (isFinalSearch) views.norsaLioSearchView.clearFocus()

        // Configure view
        if (pageType == PageType.COURSE_CREATOR) configureSearchViewStyle()
        views.topDrawerImage.setVisible(pageType == PageType.MAP)
        initViewPager()
        // Listeners are attached after the pager exists, because showKeyboard and the result
        // observers act on a fully built view.
        setupListeners(savedInstanceState)
    }

    /**
     * Adapts the toolbar and search view for the course creator page
     */
    private fun configureSearchViewStyle() {
        // Course creator styling: a back arrow replaces the cancel button, and the search icon
        // inside the SearchView is removed.
        views.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        views.norsaLioCancelButton.visibility = View.GONE
        (views.norsaLioSearchView.findViewById<ImageView>(com.garmin.android.gncs.R.id.search_mag_icon))?.setImageDrawable(null)
    }

    /**
     * Connect search view with [NorsaLioRepository] and subscribe on search result in offline and
     * online mode.
     */
    private fun createMapSearchObservable(searchQueryObservable: PublishSubject<SearchViewQueryTextEvent>): Disposable {
        // switchMapSingle drops the request for an older term when a new one arrives, so only the
        // latest query's results reach onPoiSearchResults. An error ends this pipeline until the
        // next onResume builds it again.
        return searchQueryObservable
            .filter { !ignoreQueryChange }
            .switchMapSingle { searchedTerm: SearchViewQueryTextEvent ->
                if (norsaLioStateSharedViewModel.shouldTrackSearch() && searchedTerm.queryText.isNotEmpty()) {
                    norsaLioStateSharedViewModel.setShouldTrackSearch(false)
                    analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.PointOfInterestSearch)
                }
                // When offline, no request is made and the POI tab keeps its current non-latest
                // results. The offline error is shown through the main-thread scope because this
                // block runs on the debounce thread.
                if (isOffline) {
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        showOfflineState()
                    }
                    return@switchMapSingle Single.just(
                        searchResultViewModel.getResultsOfType(TabType.POI)
                            ?.filter { it.resultType != MediaType.LATESTSEARCHES } ?: emptyList()
                    )
                }
                // An empty query replaces the POI tab with the stored map searches and ends the
                // final-search state.
                if (searchedTerm.queryText.isEmpty()) {
                    isFinalSearch = false
                    return@switchMapSingle searchSettingsSharedPreferencesRepository
                        .mapSearchValuesSingle
                        .map(::mapLatestSearches)
                }
                if (searchedTerm.isSubmitted) {
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        searchSettingsSharedPreferencesRepository.addNewMapSearchValue(searchedTerm.queryText.toString())
                    }
                }
                isFinalSearch = searchedTerm.isSubmitted
                // A submitted query asks for a full search, and any other query asks for
                // suggestions; each reply is cut to 20 results before it reaches the main thread.
                return@switchMapSingle getSearchObservable(searchedTerm.queryText.toString(), searchedTerm.isSubmitted)
                    .map { response: SealedHereBase -> mapResponseToResults(response).take(20) }
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onPoiSearchResults,
                ::onPoiSearchError
            )
    }

    /**
     * Network changes drive isOffline and the POI tab's no-internet state; an error goes to the
     * POI tab like a search error.
     */
    private fun observeNetworkStatus(): Disposable =
        networkConnectionObserver
            .observeInternetStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onConnectionStatusChanged,
                ::onNearbySearchError
            )

    private fun onLibrarySearchError(error: Throwable) {
        Timber.d(error)
        showSearchError(TabType.LIBRARY, error)
    }

    /**
     * While typing, the PLACE entries of each reply are kept as the fallback list. For a final
     * search an empty reply shows that fallback: if the last suggestions held 4 places and the
     * submitted search returns none, those 4 places are shown.
     */
    private fun onPoiSearchResults(results: List<NorsaLioResultModel>) {
        val finalResult = if (!isFinalSearch) {
            searchResultViewModel.latestAutosuggestResults = results.filter { it.resultType == MediaType.PLACE }
            results
        } else {
            results.takeIf { it.isNotEmpty() } ?: searchResultViewModel.latestAutosuggestResults
        }
        updateTabResults(TabType.POI, finalResult)
    }

    private fun onPoiSearchError(error: Throwable) {
        Timber.d(error)
        showSearchError(TabType.POI, error)
    }

    private fun onNearbySearchError(error: Throwable) {
        Timber.d(error)
        showSearchError(TabType.POI, error)
    }

    private fun onPoiLoadError(error: Throwable) {
        Timber.d(error)
        showSearchError(TabType.POI, error)
    }

    /**
     * Only the first China-mode value is used for each request. China mode picks the baidu calls
     * and otherwise the here calls, and isSearch chooses a full search over suggestions in both
     * cases.
     */
    private fun getSearchObservable(query: String, isSearch: Boolean): Single<SealedHereBase> =
        chinaMapModeSettingsRepository.observeChinaModeEnabled()
            .firstOrError()
            .flatMap<SealedHereBase> { chinaMapMode ->
                if (chinaMapMode) {
                    if (isSearch) {
                        norsaLioManager.baiduSearch(query)
                    } else {
                        norsaLioManager.baiduAutoSuggest(query)
                    }
                } else {
                    if (isSearch) {
                        norsaLioManager.hereSearch(query)
                    } else {
                        norsaLioManager.autoSuggest(query)
                    }
                }
            }

    /**
     * Builds the pager and the tabs, restores the saved tab, records later tab changes and keeps
     * each tab title in step with its list.
     */
    private fun initViewPager() {
        pagerAdapter = NorsaLioPagerAdapter(this)
        views.pager.adapter = pagerAdapter

        TabLayoutMediator(views.tabLayout, views.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Select the last selected tab
        val selectedTab = searchSettingsSharedPreferencesRepository.savedTab.ordinal
        // The saved tab is selected in a post, so it is applied after the pager and the mediator
        // have finished their first layout.
        views.pager.post {
            views.pager.setCurrentItem(selectedTab)
        }

        // Remember the selected tab
        views.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Every tab change is written to preferences, so the next instance opens on the same
            // tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                searchSettingsSharedPreferencesRepository.savedTab = selectedTabType
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Observe changes to each tab's list to update tab titles
        TabType.values().forEachIndexed { index, tabType ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Collected only while RESUMED. A list holding latest searches, or a blank query,
                // gives a null size, and updateTabTitle then shows the plain title.
                searchResultViewModel.getResultOfTypeFlow(tabType)
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                    .map { list -> list.takeIf { shouldShowLatestSearches(it) }?.size }
                    .collect { listSize -> updateTabTitle(index, tabType, listSize) }
            }
        }
    }

    /**
     * With a size the title uses the tab's count template, for example 12 results in the POI
     * template; without one it uses the plain title.
     */
    private fun updateTabTitle(index: Int, tabType: TabType, listSize: Int?) {
        views.tabLayout.getTabAt(index)?.text = listSize?.let {
            getString(tabType.countTemplateRes, it)
        } ?: getString(tabType.titleRes)
    }

    /**
     * Called by the mediator for each position as the tab is created; the tab gets the plain title
     * here, and the flows in initViewPager set the counted titles later.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val type = TabType.values()[position]
        val listSize = searchResultViewModel.getResultsOfType(type)?.takeIf { shouldShowLatestSearches(it) }?.size
        updateTabTitle(position, type, listSize)
        tab.setText(type.titleRes)
    }

    private fun setupListeners(savedInstanceState: Bundle?) {
        views.norsaLioSearchView.setOnCloseListener {
            onSearchClose()
        }

        views.norsaLioSearchView.findViewById<ImageView>(com.garmin.android.gncs.R.id.search_close_btn)?.setOnClickListener {
            onSearchCloseClick()
        }

        // The keyboard opens on its own only on a fresh creation while the shared state is
        // Collapsed, not after a state restore.
        if (savedInstanceState == null && norsaLioStateSharedViewModel.state == NorsaLioState.Collapsed) {
            showKeyboard()
        }

        views.norsaLioSearchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            onSearchFocusChange(view, hasFocus)
        }

        views.norsaLioCancelButton.setOnClickListener {
            onSearchClearClick(it)
        }

        views.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }

        // Selection events are one-shot values, so a result is handled once even if the observer
        // fires again after a configuration change.
        searchResultViewModel.getSelectedResultEvent().observe(viewLifecycleOwner) {
            onResultSelected(it)
        }

        norsaLioStateSharedViewModel.dismissKeyboardEvent().observe(viewLifecycleOwner) {
            onKeyboardDismissRequested(it)
        }
    }

    /**
     * Collapsing the page opens the keyboard unless offline; any other state closes it.
     */
    private fun onPageStateChanged(state: NorsaLioState) {
        if (state is NorsaLioState.Collapsed) {
            if (!isOffline) {
                showKeyboard()
            }
        } else {
            hideKeyboard()
        }
    }

    /**
     * Returning the requestFocus result tells SearchView whether the close was handled; when focus
     * is granted, the view's own close behavior does not run.
     */
    private fun onSearchClose(): Boolean {
        searchResultViewModel.clearResults()
        return views.norsaLioSearchView.requestFocus()
    }

    /**
     * Clears the error of every tab and empties the query, which sends an empty query through both
     * pipelines. A tab with a null or empty list also reloads its latest searches directly.
     */
    private fun onSearchCloseClick() {
        TabType.values().forEach {
            clearTabResults(it)
        }
        views.norsaLioSearchView.requestFocus()
        views.norsaLioSearchView.setQuery("", false)
        searchResultViewModel.getResultsOfType(TabType.POI).also { loadNewPoiSearches(it) }
        searchResultViewModel.getResultsOfType(TabType.LIBRARY).also { loadNewLibrarySearches(it) }
    }

    /**
     * Refocusing after a submitted search, or while the result list is shown, returns to typing
     * mode and lets the listener react to the focus.
     */
    private fun onSearchFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus && (isFinalSearch || norsaLioStateSharedViewModel.isResultListShown())) {
            isFinalSearch = false
            listener?.onSearchFocused()
        }
    }

    /**
     * take() hands out the value only once, so the focus is cleared once for each dismiss request.
     */
    private fun onKeyboardDismissRequested(event: OneShotValue<Boolean>?) {
        if (event?.take() == true) views.norsaLioSearchView.clearFocus()
    }

    /**
     * Clears focus before emptying the query, then tells the MAP listener the search was
     * cancelled.
     */
    private fun onSearchClearClick(view: View) {
        views.norsaLioSearchView.clearFocus()
        views.norsaLioSearchView.setQuery("", false)
        listener?.onSearchCancelled()
    }

    private fun onNavigationClick(it: View) {
        norsaLioStateSharedViewModel.onNavigateBack()
        findNavController().navigateUp()
    }

    /**
     * isOffline is updated for every status. Only DISCONNECTED and CONNECTED change what the POI
     * tab shows, and other statuses leave it as it is.
     */
    private fun onConnectionStatusChanged(status: InternetConnectionStatus) {
        isOffline = !status.isConnected()
        when (status) {
            InternetConnectionStatus.DISCONNECTED -> {
                // The no-internet error is shown only when the POI list is empty or holds nothing
                // but latest searches. Real results already on screen stay visible without an
                // error.
                searchResultViewModel.getResultsOfType(TabType.POI)?.let { results ->
                    val isLatestSearches = results.all { it.resultType == MediaType.LATESTSEARCHES }
                    if (isLatestSearches) { showTabError(TabType.POI, NorsaLioError.NO_INTERNET) }
                }
            }
            InternetConnectionStatus.CONNECTED -> {
                clearTabResults(TabType.POI)
            }
            else -> { /* Do nothing */ }
        }
    }

    private fun onResultSelected(event: OneShotValue<NorsaLioResultModel>?) {
        event?.take()?.let {
            onResultClicked(it)
        }
    }

    /**
     * The keyboard stays open for a latest-search entry, because that entry only refills the
     * query.
     */
    private fun onResultClicked(result: NorsaLioResultModel) {
        result.href

        if (result.resultType != MediaType.LATESTSEARCHES) {
            views.norsaLioSearchView.hideSoftInput()
        }

        when (result.resultType) {
            MediaType.PLACE -> onPlaceItemClicked(result)
            MediaType.SEARCH,
            MediaType.SEARCHCATEGORY -> onSearchItemClicked(result)
            MediaType.AUTOSUGGEST -> onAutosuggestItemClicked(result)
            MediaType.LATESTSEARCHES -> {
                // Submitting the title sends a submitted event through the debounced stream, which
                // runs a full map search and stores the text as a library search if it matches.
                views.norsaLioSearchView.setQuery(result.title, true)
            }
            MediaType.COLLECTION -> {
                onCollectionClicked(result)
            }
            else -> onLibraryItemClicked(result)
        }
    }

    /**
     * The collection title is saved as a library search; only the MAP page passes the collection
     * on.
     */
    private fun onCollectionClicked(result: NorsaLioResultModel) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchSettingsSharedPreferencesRepository.addNewLibrarySearchValue(result.title)
        }
        analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.LibrarySearchPicked)
        when (pageType) {
            PageType.MAP -> listener?.onCollectionSelected(result)
            else -> Unit
        }
    }

    /**
     * The title is saved as a map search. The source tells the listener whether the place came
     * from a final search or from suggestions.
     */
    private fun onPlaceItemClicked(result: NorsaLioResultModel) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchSettingsSharedPreferencesRepository.addNewMapSearchValue(result.title)
        }
        analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.POISearchPicked)
        val source =
            if (isFinalSearch) NorsaLioPlaceDetailsSource.SEARCH_RESULTS
            else NorsaLioPlaceDetailsSource.AUTO_SUGGEST_RESULTS
        when (pageType) {
            PageType.MAP -> listener?.onPlaceSelected(result, source)
            // The course creator gets the place back as a fragment result under the shared key,
            // then this screen is left through the shared view model and the nav controller.
            PageType.COURSE_CREATOR -> {
                setFragmentResult("norsaLioSearchFragment", bundleOf("BUNDLE_KEY_ONLINE_FIND_RESULT_MODEL" to result))
                norsaLioStateSharedViewModel.onNavigateBack()
                findNavController().navigateUp()
            }
            else -> Unit
        }
    }

    /**
     * Library items follow the same exit as places: the MAP listener, or the fragment result and
     * back navigation on the course creator page.
     */
    private fun onLibraryItemClicked(result: NorsaLioResultModel) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchSettingsSharedPreferencesRepository.addNewLibrarySearchValue(result.title)
        }
        analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.LibrarySearchPicked)
        when (pageType) {
            PageType.MAP -> listener?.onLibraryItemSelected(result)
            PageType.COURSE_CREATOR -> {
                setFragmentResult("norsaLioSearchFragment", bundleOf("BUNDLE_KEY_ONLINE_FIND_RESULT_MODEL" to result))
                norsaLioStateSharedViewModel.onNavigateBack()
                findNavController().navigateUp()
            }
            else -> Unit
        }
    }

    /**
     * The suggestion's title is placed in the query without starting the pipelines; the
     * suggestion's link is then followed for the next page of results.
     */
    private fun onAutosuggestItemClicked(result: NorsaLioResultModel) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchSettingsSharedPreferencesRepository.addNewMapSearchValue(result.title)
        }
        setQueryText(result.title)

        if (isOffline) {
            showOfflineState()
        } else {
            disposables.add(fetchAutosuggestResults(result))
        }
    }

    /**
     * Search and category entries also set the query silently; fetchSearchResults then runs the
     * full search.
     */
    private fun onSearchItemClicked(result: NorsaLioResultModel) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            searchSettingsSharedPreferencesRepository.addNewMapSearchValue(result.title)
        }
        setQueryText(result.title)
        if (isOffline) {
            showOfflineState()
        } else {
            disposables.add(fetchSearchResults(result))
        }
    }

    /**
     * The flag is set only around setQuery, and the text event is filtered before the debounce, so
     * this change is dropped synchronously and the flag is cleared again.
     */
    private fun setQueryText(text: String) {
        ignoreQueryChange = true
        views.norsaLioSearchView.setQuery(text, false)
        views.norsaLioSearchView.clearFocus()
        ignoreQueryChange = false
    }

    /**
     * The results replace the POI list without changing isFinalSearch.
     */
    private fun fetchAutosuggestResults(result: NorsaLioResultModel): Disposable = norsaLioManager
        .nextSearchPage(result.href)
        .map { response: SearchResponse -> mapResponseToResults(response) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            ::onSearchResultsLoaded,
            ::onPoiLoadError
        )

    private fun onSearchResultsLoaded(results: List<NorsaLioResultModel>) {
        updateTabResults(TabType.POI, results)
    }

    private fun onLibraryResults(results: List<NorsaLioResultModel>) {
        updateTabResults(TabType.LIBRARY, results)
    }

    private fun onLibraryLatestSearches(results: List<String>) {
        updateTabResults(TabType.LIBRARY, mapLatestSearches(results))
    }

    /**
     * Each provider response type has its own mapper; any other response type gives an empty list.
     */
    private fun mapResponseToResults(response: SealedHereBase): List<NorsaLioResultModel> = when (response) {
        is SearchResponse -> {
                mapSearchResponse(response)
        }
        is AutoSuggestResponse -> {
                mapAutoSuggestResponse(response)
        }
        is BaiduSearchResponse -> {
                mapBaiduSearchResponse(response)
        }
        is BaiduAutoSuggestResponse -> {
                mapBaiduAutoSuggest(response)
        }
        else -> emptyList()
    }

    /**
     * Stored query strings become title-only LATESTSEARCHES entries; clicking one submits its
     * title as the query.
     */
    private fun mapLatestSearches(searches: List<String>) = searches.map {
        NorsaLioResultModel(title = it, resultType = MediaType.LATESTSEARCHES)
    }

    /**
     * In China mode the search runs by the result's title, and otherwise by its link. Errors from
     * both paths go to onChinaMapPoiError.
     */
    private fun fetchSearchResults(result: NorsaLioResultModel): Disposable = chinaMapModeSettingsRepository
        .observeChinaModeEnabled()
        .firstOrError()
        .flatMap<SealedHereBase> { chinaMapMode ->
            if (chinaMapMode) {
                norsaLioManager.baiduSearch(result.title)
            } else {
                norsaLioManager.searchByLink(result.href)
            }
        }
        .map { response: SealedHereBase -> mapResponseToResults(response) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            ::onFinalSearchResults,
            ::onChinaMapPoiError
        )

    /**
     * isFinalSearch is set before updateTabResults so the results count as a submitted search. An
     * empty reply shows the last autosuggest places. For a non-empty reply the listener is called
     * here only when updateTabResults has not already called it.
     */
    private fun onFinalSearchResults(results: List<NorsaLioResultModel>) {
        isFinalSearch = true
        // The fallback list is chosen before updateTabResults, so a final search with no hits
        // still shows the last suggested places.
        val result = results.takeIf { it.isNotEmpty() } ?: searchResultViewModel.latestAutosuggestResults
        updateTabResults(TabType.POI, result)
        // Notify the listener to show the list
        if (results.isNotEmpty() && !shouldShowResults(TabType.POI, result)) {
            listener?.onSearchResults(result)
        }
    }

    /**
     * A missing position becomes -180.0 for both coordinates. The item id is passed in both the
     * href and the id positions that mapAutoSuggestResponse fills separately.
     */
    private fun mapSearchResponse(response: SearchResponse): List<NorsaLioResultModel> =
        response
            .items
            .map {
                NorsaLioResultModel(
                    ParcelableGeoPoint2d(it.position?.lat ?: -180.0, it.position?.lng ?: -180.0, GeoCoordinateSystem.WGS84),
                    it.title,
                    it.address?.label,
                    it.id,
                    it.id,
                    MediaType.PLACE
                )
            }

    /**
     * The item type is matched by hereValue, and an unknown type counts as PLACE. Search, category
     * and latest-search items all become SEARCH entries, and any other matched type is dropped by
     * mapNotNull.
     */
    private fun mapAutoSuggestResponse(response: AutoSuggestResponse): List<NorsaLioResultModel> =
        response
            .items
            .mapNotNull { item ->
                val type = MediaType.values().find { value: MediaType -> value.hereValue == item.resultType } ?: MediaType.PLACE
                when (type) {
                    MediaType.PLACE -> {
                        val position = ParcelableGeoPoint2d(item.position?.lat
                            ?: -180.0, item.position?.lng ?: -180.0, GeoCoordinateSystem.WGS84)
                        NorsaLioResultModel(position, item.title, item.address?.label, item.href ?: "", item.id, MediaType.PLACE)
                    }
                    MediaType.AUTOSUGGEST -> {
                        NorsaLioResultModel(title = item.title, href = item.href ?: "", resultType = MediaType.AUTOSUGGEST)
                    }
                    MediaType.SEARCHCATEGORY -> {
                        NorsaLioResultModel(title = item.title, href = item.href ?: "", resultType = MediaType.SEARCH)
                    }
                    MediaType.LATESTSEARCHES -> {
                        NorsaLioResultModel(title = item.title, href = item.href ?: "", resultType = MediaType.SEARCH)
                    }
                    MediaType.SEARCH -> {
                        NorsaLioResultModel(title = item.title, href = item.href ?: "", resultType = MediaType.SEARCH)
                    }
                    else -> {
                        null
                    }
                }
            }

    /**
     * Entries with a uid and a location become places in GCJ02 coordinates. The rest become SEARCH
     * entries, which on click run a full search by their name.
     */
    private fun mapBaiduAutoSuggest(response: BaiduAutoSuggestResponse): List<NorsaLioResultModel> =
        response
            .result
            .map {
                if (!it.uid.isNullOrEmpty() && it.location != null) {
                    NorsaLioResultModel(ParcelableGeoPoint2d(it.location!!.lat, it.location!!.lng, GeoCoordinateSystem.GCJ02), it.name, it.address, "", it.uid, MediaType.PLACE)
                } else {
                    NorsaLioResultModel(title = it.name, subtitle = it.address, resultType = MediaType.SEARCH)
                }
            }

    /**
     * A full search keeps only entries that have both a uid and a location; the others are
     * dropped.
     */
    private fun mapBaiduSearchResponse(response: BaiduSearchResponse): List<NorsaLioResultModel> =
        response
            .results
            .filter { !it.uid.isNullOrEmpty() && it.location != null }
            .map {
                NorsaLioResultModel(ParcelableGeoPoint2d(it.location!!.lat, it.location!!.lng, GeoCoordinateSystem.GCJ02), it.name, it.address, "", it.uid, MediaType.PLACE)
            }

    private fun onPoiLatestSearchesLoaded(results: List<String>) {
        updateTabResults(TabType.POI, mapLatestSearches(results))
    }

    /**
     * Errors are only logged, so a failed read leaves the POI list as it was.
     */
    private fun loadPoiLatestSearches() = searchSettingsSharedPreferencesRepository
        .mapSearchValuesSingle
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            ::onPoiLatestSearchesLoaded
        ) { error: Throwable? ->
            Timber.d(error)
        }

    /**
     * Latest searches are loaded only when the tab has no list or an empty one.
     */
    private fun loadNewPoiSearches(results: List<NorsaLioResultModel>?) {
        if (results == null || results.isEmpty()) {
            disposables.add(loadPoiLatestSearches())
        }
    }

    private fun loadLibraryLatestSearches() = searchSettingsSharedPreferencesRepository
        .librarySearchValuesSingle
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            ::onLibraryLatestSearches
        ) { error: Throwable? ->
            Timber.d(error)
        }

    private fun loadNewLibrarySearches(results: List<NorsaLioResultModel>?) {
        if (results == null || results.isEmpty()) {
            disposables.add(loadLibraryLatestSearches())
        }
    }

    /**
     * Only the tab's error is cleared here; the tab's list is left unchanged.
     */
    private fun clearTabResults(tabType: TabType) {
        searchResultViewModel.setErrorOfType(tabType, null)
    }

    /**
     * The POI list is emptied after the error is set, so the tab shows the no-internet state with
     * no stale results.
     */
    private fun showOfflineState() {
        showTabError(TabType.POI, NorsaLioError.NO_INTERNET)
        searchResultViewModel.setResultsOfType(TabType.POI, emptyList())
    }

    /**
     * Does nothing once the view is gone. Otherwise it expands and focuses the search view before
     * asking the input method to show the keyboard.
     */
    private fun showKeyboard() {
        view?.also {
            views.norsaLioSearchView.requestFocus()
            views.norsaLioSearchView.setIconified(false)
            ((context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager)
                ?.showSoftInput(views.norsaLioSearchView, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Launched on the main thread so it can be called from any pipeline callback; the view is
     * checked again when the block runs.
     */
    private fun hideKeyboard() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            view?.run { views.norsaLioSearchView.clearFocus() }
        }
    }

    /**
     * A lookup failure, thrown directly or as the cause one level down, counts as no internet;
     * every other error is shown as unknown.
     */
    private fun showSearchError(currentTabType: TabType, error: Throwable) {
        // Catches the online network failure for the offline case
        if (error is UnknownHostException || error.cause is UnknownHostException) {
            showTabError(currentTabType, NorsaLioError.NO_INTERNET)
        } else {
            showTabError(currentTabType, NorsaLioError.UNKNOWN)
        }
    }

    /**
     * Results go to the listener only for a submitted search on the selected tab
     */
    private fun shouldShowResults(tabType: TabType, results: List<NorsaLioResultModel>) =
        isFinalSearch && (selectedTabType == tabType) && results.isNotEmpty()

    /**
     * Shows an error state for the tab and hides the keyboard when the tab is selected
     */
    private fun showTabError(selectedTab: TabType, error: NorsaLioError) {
        // The keyboard is hidden only when the error is for the tab the user is looking at.
        if (selectedTab == selectedTabType) { hideKeyboard() }
        searchResultViewModel.setErrorOfType(selectedTab, error)
    }

    /**
     * Update result for tab and check what selected tab and send results to listener
     */
    private fun updateTabResults(tabType: TabType, results: List<NorsaLioResultModel>) {
        // Notify the listener that results are available
        if (shouldShowResults(tabType, results)) listener?.onSearchResults(results)

        // Show "No results" in an error state and clear previous state (from search or offline error)
        if (results.isEmpty()) {
            // An empty list shows no-results only after a submitted search; while typing, an empty
            // list leaves the tab's error state untouched.
            if (isFinalSearch) { showTabError(tabType, NorsaLioError.NO_RESULTS) }
        } else {
            clearTabResults(tabType)
        }

        // The list is stored last, after the listener call and the error update above.
        searchResultViewModel.setResultsOfType(tabType, results)
    }

    /**
     * Whether the tab title shows a result count: the list holds no latest searches and a query is entered
     */
    private fun shouldShowLatestSearches(results: List<NorsaLioResultModel>) =
        results.none { it.resultType == MediaType.LATESTSEARCHES } && views.norsaLioSearchView.query.isNotBlank()

    /**
     * Handles failures from both the baidu and the link-based final search in the same way as
     * other POI errors.
     */
    private fun onChinaMapPoiError(error: Throwable) {
        Timber.d(error)
        showSearchError(TabType.POI, error)
    }
}
