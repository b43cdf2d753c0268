/*
 * Shows the map collection filters as a list and turns the user's taps into visibility changes. In
 * onResume it combines the unorganized-data toggle stream with the stored collection visibilities,
 * builds the rows on a background scheduler, and submits them to the adapter on the main thread.
 * Each later emission from either source rebuilds the whole list. Adapter clicks arrive as
 * MapSettingsEvent values that handleState writes to the repositories on BackgroundExecutor. The
 * subscriptions live only from onResume to onPause.
 */
package ui.map.mapsettings.collectionfilters

import android.os.Bundle
import android.view.View
import base.BaseFragment
import app.binding.MapSettingsBinding as MapSettingsFragmentBinding
import com.garmin.android.apps.explore.R
import app.ui.support.fragmentViewBinding
import disposables.SubscriptionBag
import app.library.entity.MapCollectionVisibility
import app.library.entity.MapCollectionVisibilityStore
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import app.mapsettings.MapSettingsEvent
import app.mapsettings.MapSettingsListBuilder
import app.mapsettings.MapSettingsActions
import schedulers.BackgroundExecutor
import app.settings3.VersionStringComparator
import rx.Observable2
import ui.collection.CollectionOrAllName
import ui.map.mapsettings.MapSettingsAdapter
import ui.map.mapsettings.MapSettingsAdapterItemModel
import ui.stringformat.CollectionFormatter
import javax.inject.Inject

class CollectionFiltersFragment : BaseFragment(R.layout.map_settings_fragment) {

    private val views by fragmentViewBinding(MapSettingsFragmentBinding::bind)

    /**
     * Created in onViewCreated, which runs before onResume, where itemClicks is subscribed.
     */
    private lateinit var adapter: MapSettingsAdapter
    @Inject internal lateinit var collectionFilterRepository: CollectionFilterRepository
    @Inject internal lateinit var collectionFormatter: CollectionFormatter
    @Inject internal lateinit var collectionVisibilityRepository: MapCollectionVisibilityStore

    private val subscriptions = SubscriptionBag()

    companion object {
        fun newInstance(): CollectionFiltersFragment {
            return CollectionFiltersFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the list's reference to the adapter so the adapter isn't kept past this view's
        // lifetime; the field itself stays set.
        views.settingsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Stops both streams while paused; onResume adds fresh subscriptions, so without this
        // clear each resume would stack duplicate subscribers.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // combineLatest emits nothing until both sources have emitted once, then emits again
        // whenever either one changes.
        subscriptions.add(
            Observable2.combineLatest(
                collectionFilterRepository.unorganizedDataToggleObservable,
                collectionVisibilityRepository.observeVisibilities().toObservable(),
                ::buildDisplayItems
            )
                .subscribeOn(BackgroundExecutor.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::submitItems,
                    ::handleError
                )
        )

        subscriptions.add(
            adapter.itemClicks
                .subscribe(::handleState)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.mapSettingsToolbar.setTitle(R.string.navigation_title_collections)
        views.mapSettingsToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        views.mapSettingsToolbar.setNavigationOnClickListener { clickedView: View ->
            onNavigationClick(
                clickedView
            )
        }

        adapter = MapSettingsAdapter(requireContext())
        views.settingsList.apply {
            adapter = this@CollectionFiltersFragment.adapter
        }
    }

    private fun handleState(state: MapSettingsEvent) {
        when (state) {
            is MapSettingsEvent.CollectionToggled -> {
                // Each repository write runs off the main thread; the list refreshes only through
                // the observed streams.
                BackgroundExecutor.execute {
                    applyCollectionVisibility(state)
                }
            }
            is MapSettingsEvent.UnorganizedDataToggled -> {
                BackgroundExecutor.execute {
                    applyUnorganizedVisibility(state)
                }
            }
            is MapSettingsEvent.ViewAllButtonToggled -> {
                BackgroundExecutor.execute {
                    toggleAllCollections(state)
                }
            }
            else -> {}
        }
    }

    private fun toggleAllCollections(state: MapSettingsEvent.ViewAllButtonToggled) {
        // allVisible is the button's current state, so a tap while it is on hides unorganized data
        // and a tap while it is off shows it; collection visibilities are not changed here.
        if (state.allVisible) {
            collectionFilterRepository.unorganizedDataToggleConsumer.accept(false)
            collectionFilterRepository.disableUnorganizedData()
        } else {
            collectionFilterRepository.unorganizedDataToggleConsumer.accept(true)
            collectionFilterRepository.enableUnorganizedData()
        }
    }

    private fun buildDisplayItems(
        unorganizedDataVisible: Boolean,
        collectionVisibilities: List<MapCollectionVisibility>
    ): List<MapSettingsAdapterItemModel> {
        return formatted(unorganizedDataVisible, collectionVisibilities)
    }

    private fun submitItems(items: List<MapSettingsAdapterItemModel>) {
        adapter.submitList(items)
    }

    private fun handleError(error: Throwable) {
        Logger2.error(error)
    }

    /**
     * The event carries the state before the tap, so the stored value is its negation, e.g.
     * isVisible true gives setVisibility(uuid, false).
     */
    private fun applyCollectionVisibility(event: MapSettingsEvent.CollectionToggled) {
        collectionVisibilityRepository.setVisibility(
            event.uuid,
            !event.isVisible
        )
    }

    private fun applyUnorganizedVisibility(event: MapSettingsEvent.UnorganizedDataToggled) {
        // Same negation as for collections: a row shown as visible becomes hidden.
        collectionFilterRepository.unorganizedDataToggleConsumer.accept(!event.isVisible)
    }

    /**
     * Throws if there is no parent fragment or if it doesn't implement MapSettingsActions.
     */
    private fun onNavigationClick(view: View) {
        (parentFragment as MapSettingsActions).onBackClicked()
    }

    private fun formatted(
        unorganizedDataVisible: Boolean,
        collectionVisibilities: List<MapCollectionVisibility>
    ): List<MapSettingsAdapterItemModel> {
        return MapSettingsListBuilder.createDisplayItemList {
            // A spacer at the top, matched by the one added after the last row.
            addSpace()
            // The view-all button is on only when unorganized data and every collection are visible.
            var allVisible = unorganizedDataVisible
            // Example: unorganized true with visibilities [true, false] gives false; unorganized
            // true with no collections gives true, because all() on an empty list is true.
            if (allVisible) {
                allVisible = collectionVisibilities.all { it.isVisible }
            }

            addItemWithSeparator(MapSettingsAdapterItemModel.ViewAllButton(allVisible))
            addItemWithSeparator(MapSettingsAdapterItemModel.UnorganizedData(unorganizedDataVisible))
            addItem(MapSettingsAdapterItemModel.Info(getString(R.string.message_uncategorized_data_description)))
            // The header and collection rows appear only when at least one collection exists; the
            // view-all, unorganized and info rows are always shown.
            if (collectionVisibilities.isNotEmpty()) {
                addItemWithSeparator(MapSettingsAdapterItemModel.Header(getString(R.string.label_collections)))

                collectionVisibilities
                    .map {
                        // Rows are sorted after formatting, so VersionStringComparator orders them
                        // by the displayed name, not by the stored name.
                        MapSettingsAdapterItemModel.Collection(
                            it.uuid,
                            collectionFormatter.formatCollection(CollectionOrAllName.create(it.uuid, it.name)).toString(),
                            it.isVisible
                        )
                    }
                    .sortedWith { it, other ->
                        VersionStringComparator.compare(it.name, other.name)
                    }
                    .forEach {
                        addItemWithSeparator(it)
                    }
            }
            addSpace()
        }
    }
}
