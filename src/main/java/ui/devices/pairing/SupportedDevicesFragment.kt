/*
 * Builds the row list in onViewCreated, inside a coroutine tied to the view's lifecycle, from the
 * navigation arguments or, failing those, from the account service. The shared adapter reports row
 * clicks through its clicks stream. The fragment listens to that stream only between onResume and
 * onPause. onClick turns each click into a navigation step or an activity launch.
 */
package ui.devices.pairing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DeviceListBinding2
import app.ui.support.fragmentViewBinding
import base.BaseFragment
import com.garmin.android.apps.explore.R
import devices.explore.list.SupportedDevicesFragmentArgs
import devices.explore.list.SupportedDevicesFragmentDirections
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import ui.devices.ExploreAccountService
import ui.help.HelpPageType

/**
 * The devices that can be set up, by family. Without arguments it lists the families of the account's supported
 * devices; with a family it lists that family's devices. A family opens its own list, a device opens its setup,
 * and the last row opens the help page for a device that is not listed.
 */
class SupportedDevicesFragment : BaseFragment(R.layout.supported_devices_fragment) {

    @Inject
    lateinit var adapter: SupportedDevicesListAdapter

    @Inject
    lateinit var accountService: ExploreAccountService

    /**
     * Both the family and the family list are optional arguments, and either may be absent.
     */
    private val args by navArgs<SupportedDevicesFragmentArgs>()
    private val views by fragmentViewBinding(DeviceListBinding2::bind)
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A family screen is titled with the family's name, and the top-level screen with the
        // add-device title.
        views.toolbar.title = args.deviceFamily?.deviceFamilyName ?: getString(R.string.button_title_add_device)
        views.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        views.deviceList.layoutManager = LinearLayoutManager(requireContext())
        views.deviceList.adapter = adapter
        // Launching in the view lifecycle's scope cancels the work when the view is destroyed, so
        // the list is never submitted to a view that is already gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // Sources are tried in order: the family's own devices, then the passed family list,
            // then the account fetch. A family whose devices are null falls through to the family
            // lists, so its rows show families, not devices.
            val items = args.deviceFamily?.devices?.map { SupportedDevicesListAdapter.ListItem.DeviceItem(it) }
                ?: (args.devicesFamilies?.list ?: accountService.fetchDeviceFamilies())
                    .map { SupportedDevicesListAdapter.ListItem.DeviceFamilyItem(it) }
            // An empty list becomes a single placeholder row with no "don't see it" row. Otherwise
            // the help row is added last, so three families give four rows.
            adapter.submitList(
                if (items.isEmpty()) listOf(SupportedDevicesListAdapter.ListItem.PlaceholderItem)
                else items + SupportedDevicesListAdapter.ListItem.DontSeeDeviceItem
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The injected adapter outlives the view.
        views.deviceList.adapter = null
    }

    /**
     * Each resume adds one subscription and each pause clears it, so a click is handled once.
     * Errors on the stream are logged and end that subscription.
     */
    override fun onResume() {
        super.onResume()
        disposables.add(adapter.clicks.subscribe(::onClick, Timber::e))
    }

    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    /**
     * A device click passes only the supported device and no list item model, so
     * DeviceSetupActivity builds its model from that device's strategy and part numbers.
     */
    private fun onClick(event: SupportedDevicesListAdapter.ClickEvent) {
        when (event) {
            is SupportedDevicesListAdapter.ClickEvent.FamilySelected -> findNavController().navigate(
                SupportedDevicesFragmentDirections.actionDeviceCategoriesToDeviceList(deviceFamily = event.family)
            )
            is SupportedDevicesListAdapter.ClickEvent.DeviceSelected ->
                startActivity(DeviceSetupActivity.createIntent(requireContext(), event.device, null))
            // The help page type travels as its ordinal, so reordering HelpPageType changes which
            // page the receiver opens.
            SupportedDevicesListAdapter.ClickEvent.DontSeeDeviceClicked -> findNavController().navigate(
                SupportedDevicesFragmentDirections.actionSupportedDevicesToHelp(HelpPageType.DEVICE_NOT_LISTED.ordinal)
            )
        }
    }
}
