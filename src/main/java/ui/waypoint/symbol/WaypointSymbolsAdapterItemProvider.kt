/*
 * Turns the symbol data model into a single scrolling list with one heading per category, and lets
 * a row of category buttons jump to each heading. While the screen is resumed, each model emission
 * is mapped by buildItems into headings followed by symbols and then handed to onSymbolsLoaded on
 * the main thread. onSymbolsLoaded feeds the adapter, keeps the same list in items and sets each
 * button's visibility from the headings present. Button clicks read items to find a heading's
 * position and start a smooth scroll to it. The list and buttons therefore follow the latest
 * emission, and the click listeners are set on create.
 */
package ui.waypoint.symbol

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.binding.RenbeDexActivityBinding
import com.garmin.explore.assets.Symbol
import display.assets.generalSymbols
import display.assets.recreationSymbols
import display.assets.huntingSymbols
import display.assets.marineSymbols
import display.assets.landmarkSymbols
import display.assets.roadSymbols
import display.assets.buoySymbols
import display.assets.serviceSymbols
import display.assets.businessSymbols
import io.reactivex.disposables.CompositeDisposable
import renbedex.WaypointListItem
import renbedex.RenbeDexAdapter
import renbedex.RenbeDexViewModel
import app.ui.support.setVisibleOrHidden
import schedulers.BackgroundExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.Logger2

class WaypointSymbolsAdapterItemProvider(private val adapter: RenbeDexAdapter,
                                          private val viewModel: RenbeDexViewModel,
                                          private val viewHolder: RenbeDexActivityBinding
) : LifecycleObserver {

  /**
   * A new instance is made for each button press, and its target is fixed at construction. This is
   * why a bare startSmoothScroll on the layout manager knows where to go.
   */
  private class CategoryScroller(position: Int, context: Context) : LinearSmoothScroller(context) {

    init {
      setTargetPosition(position)
    }

    // align the category heading with the start of the list
    override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START
  }

  /**
   * Holds the model subscription only between resume and pause.
   */
  private val disposables = CompositeDisposable()

  /**
   * Derived from the headings of the last loaded list and used only to decide button visibility.
   */
  private var enabledCategories = setOf<RenbeDexCategory>()
  /**
   * Must be the exact list given to the adapter, because scrollToCategory turns an index in it
   * into an adapter position.
   */
  private var items = listOf<WaypointListItem>()

  /**
   * Headings follow the declaration order of RenbeDexCategory. A category with no symbols
   * gets no heading, so if RECENT is empty the list starts with the MARKERS heading.
   */
  private fun buildItems(model: RenbeDexListModel): List<WaypointListItem> {
    // create a list of items, with a heading followed by the symbols in that category
    // omit the heading if the category does not have any symbols

    val items = mutableListOf<WaypointListItem>()
    RenbeDexCategory.values().forEach { category: RenbeDexCategory ->
      val heading = WaypointListItem.Heading(category)
      // For example, if RECENT has 2 symbols, the list starts [Heading(RECENT), Item, Item,
      // Heading(MARKERS), …], so the MARKERS heading sits at index 3.
      val symbols = symbolsForCategory(model, category).map { symbol -> WaypointListItem.Item(symbol) }
      if (symbols.isNotEmpty()) {
        items.addAll(listOf(heading) + symbols)
      }
    }

    return items
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun create() {
    // The click listeners are bound once here, but the data subscription is made on each resume. A
    // button pressed before the first load finds items empty and does nothing.
    viewHolder.categoryButtonRecent.setOnClickListener(::onRecentClicked)
    viewHolder.categoryButtonMarkers.setOnClickListener(::onMarkersClicked)
    viewHolder.categoryButtonOutdoors.setOnClickListener(::onOutdoorsClicked)
    viewHolder.categoryButtonHunt.setOnClickListener(::onHuntClicked)
    viewHolder.categoryButtonMarine.setOnClickListener(::onMarineClicked)
    viewHolder.categoryButtonCivil.setOnClickListener(::onCivilClicked)
    viewHolder.categoryButtonTransportation.setOnClickListener(::onTransportationClicked)
    viewHolder.categoryButtonNavaids.setOnClickListener(::onNavaidsClicked)
    viewHolder.categoryButtonSigns.setOnClickListener(::onSignsClicked)
    viewHolder.categoryButtonPoi.setOnClickListener(::onPoiClicked)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun start() {

    // observeOn moves delivery to the main thread before onSymbolsLoaded touches the adapter and
    // the views. An error from the stream ends the subscription, so no further updates arrive
    // until the next resume subscribes again.
    disposables.add(
        viewModel.modelSubject
            .subscribeOn(BackgroundExecutor.scheduler())
            .map(::buildItems)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSymbolsLoaded, ::onLoadError))
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun stop() {
    // clear() disposes the subscription but keeps the composite usable, so start() can add a fresh
    // one on the next resume.
    disposables.clear()
  }

  /**
   * The when expression has no else branch, so adding a RenbeDexCategory constant fails to compile
   * until it is mapped here. Only RECENT depends on the model; every other category returns a
   * fixed symbol set.
   */
  private fun symbolsForCategory(model: RenbeDexListModel, category: RenbeDexCategory): List<Symbol> {
    return when (category) {
      RenbeDexCategory.RECENT -> model.recentSymbols
      RenbeDexCategory.MARKERS -> generalSymbols
      RenbeDexCategory.OUTDOORS -> recreationSymbols
      RenbeDexCategory.HUNT -> huntingSymbols
      RenbeDexCategory.MARINE -> marineSymbols
      RenbeDexCategory.CIVIL -> landmarkSymbols
      RenbeDexCategory.TRANSPORTATION -> roadSymbols
      RenbeDexCategory.NAVAIDS -> buoySymbols
      RenbeDexCategory.SIGNS -> serviceSymbols
      RenbeDexCategory.POI -> businessSymbols
    }
  }

  private fun onSymbolsLoaded(items: List<WaypointListItem>) {
    // The adapter gets the new list before items is replaced, and items is updated in the same
    // call. Scroll lookups made after this call therefore match what was submitted.
    adapter.submitList(items)
    this.items = items
    val categories = items.filterIsInstance<WaypointListItem.Heading>().map(WaypointListItem.Heading::category)

    // update the list of enabled categories
    enabledCategories = categories.toSet()

    // enable button for each category present in the unfiltered symbol list
    viewHolder.categoryButtonRecent.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.RECENT))
    viewHolder.categoryButtonMarkers.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.MARKERS))
    viewHolder.categoryButtonOutdoors.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.OUTDOORS))
    viewHolder.categoryButtonHunt.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.HUNT))
    viewHolder.categoryButtonMarine.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.MARINE))
    viewHolder.categoryButtonCivil.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.CIVIL))
    viewHolder.categoryButtonTransportation.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.TRANSPORTATION))
    viewHolder.categoryButtonNavaids.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.NAVAIDS))
    viewHolder.categoryButtonSigns.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.SIGNS))
    viewHolder.categoryButtonPoi.setVisibleOrHidden(enabledCategories.contains(RenbeDexCategory.POI))
  }

  /**
   * The error is only logged. The list and buttons keep showing whatever was last loaded.
   */
  private fun onLoadError(error: Throwable) {
    Logger2.d(error)
  }

  private fun onRecentClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.RECENT)
  }

  private fun onMarkersClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.MARKERS)
  }

  private fun onOutdoorsClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.OUTDOORS)
  }

  private fun onHuntClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.HUNT)
  }

  private fun onMarineClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.MARINE)
  }

  private fun onCivilClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.CIVIL)
  }

  private fun onTransportationClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.TRANSPORTATION)
  }

  private fun onNavaidsClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.NAVAIDS)
  }

  private fun onSignsClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.SIGNS)
  }

  private fun onPoiClicked(view: View) {
    scrollToCategory(viewHolder.list, RenbeDexCategory.POI)
    }

  /**
   * The index is the heading's position in the flat list. For example, with 2 recent symbols a
   * MARKERS press targets index 3.
   */
  private fun scrollToCategory(view: RecyclerView, category: RenbeDexCategory) {
    // The lookup relies on a fresh Heading(category) comparing equal to the one stored in
    // items. It yields -1 for a category without symbols, or before the first load when items is
    // empty, and then nothing scrolls.
    items.indexOf(WaypointListItem.Heading(category))
        .takeIf { it >= 0 }?.let { categoryIndex ->
          view.layoutManager?.startSmoothScroll(CategoryScroller(categoryIndex, viewHolder.list.context))
          // Collapses the app bar, animated, together with the list scroll. This happens only when
          // a heading was found.
          viewHolder.appBar.setExpanded(false, true)
        }
  }
}
