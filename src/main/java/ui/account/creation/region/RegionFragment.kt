/*
 * Shows a sectioned, alphabetic list of regions taken from a LocationRequiredError argument, lets
 * the user pick one, and passes its code to AccountValidatorActivity. The current choice lives
 * only in stateRelay as a RegionState. Item clicks push a copy with the new selection. While the
 * fragment is resumed, each distinct state updates the adapter highlight and enables or disables
 * Done. onViewCreated must seed the relay and set adapter and doneItem before onResume subscribes,
 * because the relay replays its latest value straight into updateSelection.
 */
package ui.account.creation.region

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import app.binding.LocationPickerBinding
import com.jakewharton.rxrelay2.BehaviorRelay
import java.util.Locale
import ui.account.creation.AccountValidatorActivity
import ui.account.creation.CreationStep
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.Logger2
import io.reactivex.disposables.CompositeDisposable
import app.account.retry.toLoginFlowState
import base.Injector

class RegionFragment : Fragment(R.layout.account_creation_region_fragment) {
    private val views: LocationPickerBinding by fragmentViewBinding(LocationPickerBinding::bind)
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest RegionState and replays it to each new subscriber. It is seeded in
     * onViewCreated, so getValue is non-null from then on.
     */
    private val stateRelay = BehaviorRelay.create<RegionState>()

    private lateinit var adapter: RegionListAdapter
    private lateinit var doneItem: MenuItem
    /**
     * Supplies both the region list and the retry login info that Done turns into token and
     * account values.
     */
    private lateinit var locationError: CreationStep.LocationRequiredError

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field and outlives the view, so this unregisters the destroyed
        // RecyclerView from it.
        views.locationPickerRecyclerView.setAdapter(null)
    }

    override fun onPause() {
        // clear() rather than dispose() keeps the container usable for the next onResume.
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // RegionState is a data class, so re-selecting the same region is filtered out here.
        disposables.add(
            stateRelay.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(::updateSelection)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(REGION_STATE_EXTRA, stateRelay.getValue())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        Injector.inject(this)

        views.titleToolbar.run {
            inflateMenu(R.menu.select_region_menu)
            setOnMenuItemClickListener(::onDoneClicked)
            // Must be assigned before the first updateSelection runs on resume.
            doneItem = menu.findItem(R.id.menuItemDone)
            setNavigationOnClickListener(::onNavigateUp)
        }

        adapter = RegionListAdapter().apply {
            // Replaces only the selection. The relay is seeded by now, so the null branch just
            // logs.
            onItemClick = { item ->
                stateRelay.getValue()?.let { old ->
                    stateRelay.accept(old.copy(selection = item))
                } ?: Logger2.error("Unexpectedly null BehaviorRelay")
            }
        }

        views.locationPickerRecyclerView.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
        views.locationPickerRecyclerView.setAdapter(adapter)
        views.locationPickerRecyclerView.setLayoutManager(LinearLayoutManager(requireContext()))

        // Only newInstance sets this argument; a fragment created any other way fails here.
        locationError = arguments?.getParcelable(LOCATION_REQUIRED_ERROR_EXTRA)
            ?: throw IllegalArgumentException("Missing arg: locationRequiredError")
        val regionList = locationError.regionList
            ?: throw IllegalArgumentException("Missing arg: regionList")

        setRegionList(regionList)

        // Either path seeds the relay, so after a fresh start Done is disabled until a region is
        // tapped.
        bundle?.getParcelable<RegionState>(REGION_STATE_EXTRA)?.let { savedState ->
            stateRelay.accept(savedState)
        } ?: stateRelay.accept(RegionState(null))
    }

    private fun onNavigateUp(view: View) {
        (activity as? AccountValidatorActivity)?.resetScope()
    }

    private fun updateSelection(state: RegionState) {
        adapter.setSelected(state.selection)
        doneItem.setEnabled(state.selection != null)
    }

    private fun onDoneClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemDone -> {
                // Without a selection the click does nothing. Done is disabled then anyway.
                stateRelay.getValue()!!.selection?.let { selection ->
                    val creationState = locationError.retryLoginInfo.toLoginFlowState()
                    (activity as? AccountValidatorActivity)?.onRegionSelected(
                        creationState.accessTokenWithTime,
                        creationState.accountUuid,
                        selection.code
                    )
                }
            }
            else -> Unit
        }
        // Reports every menu click as consumed, including ids other than Done.
        return true
    }

    private fun setRegionList(list: List<RegionListModel>) {
        // Matches the device country, e.g. locale en_US gives "US", against each item's code. Only
        // the first match is used.
        val suggestedLocation = list.filterIsInstance<RegionListItemModel>().find {
            it.code == Locale.getDefault().country
        }
        adapter.submitList(buildSections(suggestedLocation, list))
    }

    // Groups regions by first letter under header rows; the suggested region is pinned on top instead.
    private fun buildSections(suggestedLocation: RegionListItemModel?, list: List<RegionListModel>): List<RegionListModel> {
        // Removes the suggestion so it is not listed twice. For example, with Albania, Austria and
        // Belgium and Belgium suggested, the result is [Belgium, header A, Albania, Austria]. The
        // B section disappears because it has no other members.
        val base = suggestedLocation?.let { list - it } ?: list
        // An empty name falls under a space key, which sorts before letters.
        val grouped = base.groupBy { it.name.getOrNull(0) ?: ' ' }
            .entries.sortedWith(CharKeyComparator())

        val items = arrayListOf<RegionListModel>()
        grouped.forEach { (char, _list) ->
            val newList = _list.sortedWith(NameComparator()).toMutableList()
            newList.add(0, RegionListHeaderModel(char.toString()))
            items.addAll(newList)
        }

        // The suggestion goes above every section, with no header of its own.
        return suggestedLocation?.let {
            listOf(it) + items
        } ?: items
    }

    companion object {
        private const val REGION_STATE_EXTRA = "REGION_STATE"
        private const val LOCATION_REQUIRED_ERROR_EXTRA = "LOCATION_REQUIRED_ERROR_EXTRA"

        /**
         * Putting the error in the arguments lets it survive fragment recreation.
         */
        fun newInstance(locationRequiredError: CreationStep.LocationRequiredError): RegionFragment {
            return RegionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(LOCATION_REQUIRED_ERROR_EXTRA, locationRequiredError)
                }
            }
        }
    }

    private class NameComparator : Comparator<RegionListModel> {
        override fun compare(lhs: RegionListModel, rhs: RegionListModel): Int {
            // Plain String order by UTF-16 code units, so accented names sort after the unaccented
            // alphabet.
            return compareValues(lhs.name, rhs.name)
        }
    }

    private class CharKeyComparator : Comparator<Map.Entry<Char, List<RegionListModel>>> {
        override fun compare(
            lhs: Map.Entry<Char, List<RegionListModel>>,
            rhs: Map.Entry<Char, List<RegionListModel>>
        ): Int {
            return compareValues(lhs.key, rhs.key)
        }
    }
}
