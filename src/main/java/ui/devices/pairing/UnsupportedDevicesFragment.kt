/*
 * Shows the user's registered devices through an injected adapter and opens an online help page
 * when the adapter reports a help click. Rx subscriptions live only between onResume and onPause.
 * Device state flows from DeviceFragmentHelper, through adapter.buildState, onto the main thread
 * and into adapter.adapterState. The list view is wired in onViewCreated. The adapter is detached
 * in onDestroyView because the injected adapter can outlive the view.
 */
package ui.devices.pairing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.details.ItemDividerDecoration
import app.devices2.GarminDevicesModel
import app.geolocation2.ServiceUrlResolver
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import com.garmin.android.apps.explore.R
import app.binding.DeviceListBinding3
import devices.explore.list.UnsupportedDevicesAdapter
import javax.inject.Inject
import ui.devices.DeviceFragmentHelper

class UnsupportedDevicesFragment : BaseFragment(R.layout.unsupported_devices_fragment) {

    @Inject
    lateinit var adapter: UnsupportedDevicesAdapter

    @Inject
    lateinit var deviceFragmentHelper: DeviceFragmentHelper

    @Inject
    lateinit var supportLink: ServiceUrlResolver

    private val views by fragmentViewBinding(DeviceListBinding3::bind)

    /**
     * clear() is used rather than dispose(), so the same container can accept new subscriptions on
     * the next onResume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        views.apply {
            // Removing the adapter stops the longer-lived adapter from keeping a reference to the
            // destroyed RecyclerView.
            deviceList.adapter = null
        }
    }

    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // distinctUntilChanged drops consecutive equal models, so the adapter is only rebuilt on
        // real changes. buildState runs before observeOn, and only the adapter assignment is moved
        // to the main thread.
        disposables.add(
            deviceFragmentHelper.observeDeviceListState()
                .distinctUntilChanged()
                .map { mapDevice(it) }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { handleDeviceUpdate(it) }
        )

        disposables.add(
            adapter.clicks
                .subscribe { handleClick(it) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scroll-position restoration is held back until the adapter has items, so it is not lost
        // on an empty first layout.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)

        views.apply {
            deviceList.apply {
                adapter = this@UnsupportedDevicesFragment.adapter
                layoutManager = LinearLayoutManager(context)
                // If the drawable cannot be loaded, the list is shown without dividers.
                androidx.appcompat.content.res.AppCompatResources.getDrawable(
                    this@UnsupportedDevicesFragment.requireContext(),
                    R.drawable.list_divider_small
                )?.let {
                    addItemDecoration(ItemDividerDecoration(it, false))
                }
            }

            toolbar.setNavigationOnClickListener { navigateBack(it) }
        }
    }

    private fun navigateBack(view: View) {
        findNavController().navigateUp()
    }

    private fun mapDevice(garminDevicesModel: GarminDevicesModel): UnsupportedDevicesAdapter.UnsupportedDevicesAdapterState {
        // Only registeredDevices from the model is used to build the adapter state.
        return adapter.buildState(garminDevicesModel.registeredDevices)
    }

    private fun handleDeviceUpdate(state: UnsupportedDevicesAdapter.UnsupportedDevicesAdapterState) {
        adapter.adapterState = state
    }

    /**
     * Returns true when an activity was found and started for the help URL, and false when none
     * resolved and the case was logged.
     */
    fun openSupportLink(click: UnsupportedDevicesAdapter.Action): Boolean = when (click) {
        UnsupportedDevicesAdapter.Action.OnlineHelpClickAction -> {
            val url = supportLink.serviceUrl
            val activity = requireActivity()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Checking resolveActivity first avoids ActivityNotFoundException from startActivity
            // when no installed app handles ACTION_VIEW for this URI.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
                true
            } else {
                logNoActivityResolved(Uri.parse(url))
                false
            }
        }
    }

    private fun handleClick(click: UnsupportedDevicesAdapter.Action) {
        // The Boolean result is not used here.
        openSupportLink(click)
    }
}
