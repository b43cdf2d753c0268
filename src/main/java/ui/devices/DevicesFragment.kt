/*
 * Fills the device list and turns its clicks into navigation to device info, the pairing setup
 * activity, the inReach feature screens and the device lists, or into a Bluetooth connect
 * permission request. The lateinit fields carry no injection annotation, so they must all be set
 * before the view is created. The adapter's rows come from the view model's state flow for as long
 * as the view lives. Clicks are handled only between onResume and onPause.
 */
package ui.devices

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import analytics4.EventTracker
import app.devicefeatures.DeviceRepository
import app.devices2.DevicesViewModelFactory
import app.devices2.PairingAppProvider
import app.devices2.TelviTiaDirections
import app.geolocation2.ServiceUrlResolver
import app.messaging.MessagingService
import app.settings2.AppPreferences
import app.settings3.PermissionHelper
import app.settings3.SyncPreferences
import app.ui.support.setVisibleOrHidden
import base.BaseFragment
import com.garmin.android.apps.explore.R
import device.model.DeviceManager
import device.unit.unitIdUnsignedLong
import devices.messages.MessengerIntegrationService
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import timber.log.Timber
import ui.devices.DeviceListDataAdapter.DeviceListAction
import ui.devices.inreach.InreachFeatureType
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.DevicesFamilies
import ui.devices.wifi.GetExploreDevicesWorker
import ui.feedback.FeedbackManager

/**
 * The devices tab: the paired, Garmin Connect and registered devices (DeviceListDataAdapter, whose state
 * DevicesViewModel builds). A device opens its device info; add device opens the pairing list, the compatible
 * devices button the supported devices by family; a device's LiveTrack, SOS and weather tiles open their screens.
 * The fields are filled by DevicesFragmentInjector's setters.
 */
class DevicesFragment : BaseFragment(R.layout.pair_device_fragment) {
    lateinit var bluetoothHelper: AppPreferences
    lateinit var deviceHelper: DeviceFragmentHelper
    lateinit var deviceListDataAdapter: DeviceListDataAdapter
    lateinit var devicesSource: PairingAppProvider
    lateinit var analytics: EventTracker
    lateinit var exploreDevicesRequester: GetExploreDevicesWorker.Requester
    lateinit var bluetoothController: DeviceManager
    lateinit var feedbackManager: FeedbackManager
    lateinit var sessionStore: DeviceRepository
    lateinit var registeredDevicesRequester: GetRegisteredDevicesWorker.WorkScheduler
    lateinit var pairingSupport: SyncPreferences
    lateinit var statusRepository: MessagingService
    lateinit var messengerService: MessengerIntegrationService
    lateinit var helpUrlProvider: ServiceUrlResolver
    lateinit var viewModelFactory: DevicesViewModelFactory

    /**
     * Created on first access from viewModelFactory, so that field must already be set when the
     * view is created.
     */
    private val viewModel: DevicesViewModel by viewModels { viewModelFactory.createViewModelFactory() }
    private val disposables = CompositeDisposable()
    /**
     * Holds the views only from onViewCreated to onDestroyView, so the view tree isn't kept past
     * the view's life.
     */
    private var views: DevicesFragmentViewHolder? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val views = DevicesFragmentViewHolder(view).also { views = it }
        views.toolbar.setTitle(R.string.devices_fragment_label)
        views.networkStatusView.setVisibleOrHidden(false)
        views.deviceList.layoutManager = LinearLayoutManager(requireContext())
        views.deviceList.adapter = deviceListDataAdapter
        // Collected in the view's lifecycle scope, so it stops when the view is destroyed. Each
        // emitted state replaces the adapter's state, including one the all-devices toggle set.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.adapterStateFlow.collect { deviceListDataAdapter.state = it }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The injected adapter outlives the view.
        views?.deviceList?.adapter = null
        views = null
    }

    override fun onResume() {
        super.onResume()
        // Only clicks made while resumed reach onAction; onPause clears the subscription.
        disposables.add(deviceListDataAdapter.clicks.subscribe(::onAction, Timber::e))
    }

    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    private fun onAction(action: DeviceListAction) {
        val navController = findNavController()
        // Each action leads to one destination. The toggle branch leaves the method without a
        // change while the adapter has no state or no model.
        when (action) {
            is DeviceListAction.Device ->
                navController.navigate(R.id.deviceInfo, DeviceInfoFragment.createArguments(action.model))
            is DeviceListAction.AddGcmDevice ->
                startActivity(DeviceSetupActivity.createIntent(requireContext(), null, action.model))
            is DeviceListAction.RegisteredDevice ->
                startActivity(DeviceSetupActivity.createIntent(requireContext(), null, action.model))
            is DeviceListAction.ExploreFeature -> {
                // The unit id is converted once, for whichever of the three feature screens is
                // opened.
                val unitId = action.unitId.unitIdUnsignedLong()
                when (action.featureType) {
                    InreachFeatureType.LiveTrack -> navController.navigate(TelviTiaDirections.actionDevicesToLiveTrack(unitId))
                    InreachFeatureType.SOS -> navController.navigate(TelviTiaDirections.actionDevicesToSos(unitId))
                    // Weather is reached by the action's id, with the unit id passed in a plain
                    // bundle under "unitIdLong" rather than through the generated direction.
                    InreachFeatureType.Weather -> navController.navigate(
                        TelviTiaDirections.actionDevicesToWeather().actionId, bundleOf("unitIdLong" to unitId))
                }
            }
            is DeviceListAction.FeedbackBannerAction -> feedbackManager.getSelectionEvents().accept(action.action)
            // The toggle rebuilds the rows of the devices shown with the other expansion.
            is DeviceListAction.AllDevicesToggle -> deviceListDataAdapter.state = DeviceListDataAdapter.create(
                deviceListDataAdapter.state?.garminDevicesModel ?: return,
                feedbackManager.feedbackState.getValue() ?: FeedbackManager.FeedbackBannerState.FEEDBACK_BANNER_HIDDEN,
                action.isExpanded,
                PermissionHelper.shouldRequestBluetoothConnect(requireContext()),
            )
            DeviceListAction.AddDevicesAction -> navController.navigate(R.id.registeredDevices)
            // Runs in the view's lifecycle scope because reading the families suspends. If the
            // view is destroyed first, the coroutine is cancelled and nothing is navigated. A null
            // result is passed on as null families.
            DeviceListAction.ManageDevicesAction -> viewLifecycleOwner.lifecycleScope.launch {
                val families = viewModel.getSupportedDevicesFamilies()?.let(::DevicesFamilies)
                navController.navigate(TelviTiaDirections.actionDevicesToSupportedDevices(devicesFamilies = families))
            }
            DeviceListAction.FooterButtonAction ->
                navController.navigate(TelviTiaDirections.actionDevicesToUnsupportedDevices())
            // Asks for BLUETOOTH_CONNECT with request code 0.
            DeviceListAction.ScreenButtonAction ->
                requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 0)
        }
    }
}
