/*
 * Shows one child screen at a time in the binding's content container, chosen by the navigation
 * view state from a view model shared with the activity. onResume starts collecting that state on
 * the view lifecycle scope, and onPause cancels the collection. Each mapped state is shown as a
 * tagged child, Idle clears all children, and any other state leaves the container unchanged.
 */
package ui.navigationv2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.ContentLayoutBinding
import app.ui.support.fragmentViewBinding
import app.navigation.NavigationMasterViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import app.navigation.card.NavigationViewState

class NavigationMasterFragment : BaseFragment(R.layout.navigation_master_fragment) {

    companion object {
        private const val NAVIGATION_DESTINATION_ITEM_KEY = "NavigationItem"

        /**
         * The item may be null; it is put into a new argument bundle under
         * NAVIGATION_DESTINATION_ITEM_KEY.
         */
        fun newInstance(navigationItem: NavigationItem?): NavigationMasterFragment {
            return NavigationMasterFragment().apply {
                arguments =
                    Bundle().apply {
                        putParcelable(NAVIGATION_DESTINATION_ITEM_KEY, navigationItem)
                    }
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: NavigationMasterViewModelFactory
    /**
     * Scoped to the activity, so the state is shared with it; the factory lambda runs on first
     * access, so viewModelFactory must be injected before onResume reads viewModel.
     */
    private val viewModel by activityViewModels<NavigationMasterFragmentViewModel> { viewModelFactory.createViewModelFactory() }
    private val views: ContentLayoutBinding by fragmentViewBinding(ContentLayoutBinding::bind)
    /**
     * Non-null only between onResume and onPause, so at most one collector runs at a time.
     */
    private var navigationJob: Job? = null

    override fun onPause() {
        super.onPause()
        // Stop following navigation state changes while the fragment is not visible
        navigationJob?.cancel()
        navigationJob = null
    }

    override fun onResume() {
        super.onResume()
        // Tied to the view lifecycle, so collection also ends if the view is destroyed first.
        navigationJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigationViewStateFlow.collect { navigationDestination ->
                handleViewState(navigationDestination)
            }
        }
    }

    private fun handleViewState(viewsState: NavigationViewState) {
        // Unmapped states become null to null, so nothing new is shown for them.
        val (fragmentToShow: BaseFragment?, tag: String?) = when (viewsState) {
            is NavigationViewState.SelectDevices -> NavigationSelectDevicesFragment() to "SelectDevicesTag"
            is NavigationViewState.InReachTracking -> NavigationInReachTrackingFragment() to "InReachTracking"
            is NavigationViewState.CheckDevice -> NavigationCheckDeviceFragment() to "CheckDeviceTag"
            is NavigationViewState.NavigationStatus -> NavigationStatusFragment.newInstance(viewsState.leadDevice) to "NavigationStatusTag"
            else -> null to null
        }

        // Showing a child replaces the one currently in the container.
        if (fragmentToShow != null && tag != null) {
            showChildFragment(fragmentToShow, tag)
        } else {
            // Only Idle clears the container.
            if (viewsState is NavigationViewState.Idle) {
                removeChildFragments()
            }
        }
    }

    private fun removeChildFragments() {
        // Each child is removed in its own transaction.
        childFragmentManager.fragments.forEach { childFragment: Fragment ->
            childFragmentManager.beginTransaction().remove(childFragment).commit()
        }
    }

    private fun showChildFragment(fragmentToShow: Fragment, tag: String) {
        // A new instance is built for each state, but it is used only if no child has this tag
        // yet.
        val fragment = childFragmentManager.findFragmentByTag(tag)
        val containerId = views.content.id

        // Only add the child once; an existing fragment with the same tag is kept
        if (fragment == null) {
            childFragmentManager
                .beginTransaction()
                .replace(containerId, fragmentToShow, tag)
                .commit()
        }
    }
}
