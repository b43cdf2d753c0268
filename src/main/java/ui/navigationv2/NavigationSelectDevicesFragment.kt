/*
 * Lets the user choose the device for a navigation session by feeding Bluetooth state, permission
 * state and the navigation-capable device list into an activity-scoped view model, then reacting
 * to its SelectDevices view state. The view state either selects a lone connected device
 * automatically, lists the connected devices, or asks the user to connect a device, enable
 * Bluetooth or grant permission. Adapter clicks lead into the permission and enable-Bluetooth
 * flow, and pendingPermissionCheck carries an unresolved permission request over to the next
 * onResume. The Bluetooth receiver lives from onViewCreated to onDestroyView, while the Rx
 * subscriptions and the flow collector live from onResume to onPause.
 */
package ui.navigationv2

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import app.binding.RecyclerToolbarBinding
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import device.model.DeviceManager
import app.devices.DeviceListAdapter
import app.navigation.NavigationMasterViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.navigation.card.NavigationDevice
import app.navigation.card.NavigationViewState
import app.navigation.card.UnitEvent
import app.settings3.PermissionHelper
import pub.devrel.easypermissions.AppSettingsDialog
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import device.unit.UnitId
import device.unit.unitIdFromInt

class NavigationSelectDevicesFragment: BaseFragment(R.layout.navigation_select_devices_fragment)
{
    // Injected dependencies
    @Inject
    lateinit var viewModelFactory: NavigationMasterViewModelFactory

    @Inject
    lateinit var devicesAdapter: DeviceListAdapter

    @Inject
    lateinit var deviceScanner: DeviceManager

    /**
     * Holds the view-state collector started in onResume; onPause cancels it and sets it to null,
     * so each resume runs exactly one collector.
     */
    private var scanJob: Job? = null
    /**
     * Set when the user is sent to the settings dialog; onResume checks it again and stays set
     * until the connect permission is actually granted.
     */
    private var pendingPermissionCheck = false

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any state other than STATE_ON reports Bluetooth as off, including the turning-on and
            // turning-off states and the -1 default used when the extra is missing.
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    -1
                )
                viewModel.processNavigationAction(
                    UnitEvent.SetBluetoothState(state == BluetoothAdapter.STATE_ON)
                )
            }
        }
    }

    /**
     * onPause clears this container rather than disposing it, so the same container can take new
     * subscriptions on the next onResume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /** Binding the layout components with View Binding delegate */
    private val views: RecyclerToolbarBinding by fragmentViewBinding(RecyclerToolbarBinding::bind)

    /** Binding the fragment view model to the fragment's parent activity */
    private val viewModel by activityViewModels<NavigationMasterFragmentViewModel> {
        // The lambda runs only on first access of viewModel, which happens after injection has set
        // viewModelFactory.
        viewModelFactory.createViewModelFactory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the RecyclerView drop its observer on the injected adapter, which lives
        // as long as the fragment and outlives the view.
        views.recyclerView.adapter = null
        // Must stay paired with the registration in onViewCreated, because unregistering a
        // receiver that is not registered throws.
        requireContext().unregisterReceiver(bluetoothStateReceiver)
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
        scanJob?.cancel()
        scanJob = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Code 0 comes from requestPermissions, and 1 matches the request code given to the
        // settings dialog in this class.
        if (requestCode in arrayOf(BLUETOOTH_REQUEST_CODE, 1)) {
            // Any single grant is enough, so CONNECT granted with SCAN denied still takes this
            // branch.
            if (PackageManager.PERMISSION_GRANTED in grantResults) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // Runs on the IO dispatcher so the device manager work stays off the main
                    // thread.
                    deviceScanner.clearAll()
                }
                requestEnableBluetooth()
            } else {
                // Makes onResume recheck the permission after the user comes back from the
                // settings screen.
                pendingPermissionCheck = true
                AppSettingsDialog.Builder(this)
                    .setTitle(R.string.message_bluetooth_permission_required)
                    .setRationale(getString(R.string.message_bluetooth_permission_rationale))
                    .setRequestCode(1)
                    .build()
                    .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag stays set until the permission is seen as granted, so every resume repeats this
        // check until then.
        if (pendingPermissionCheck) {
            val hasBluetoothPermission = PermissionHelper.isBluetoothConnectGranted(
                requireContext()
            )
            if (hasBluetoothPermission) {
                pendingPermissionCheck = false
                lifecycleScope.launch(Dispatchers.IO) {
                    deviceScanner.clearAll()
                }
            }
        }

        // distinctUntilChanged drops repeated identical lists, and observeOn delivers them to
        // pushDevices on the main thread.
        disposables.add(
            viewModel.getNavigationCapableDevices()
                .distinctUntilChanged()
                .observeOn(
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                )
                .subscribe { navigatorDevices ->
                    pushDevices(navigatorDevices)
                }
        )

        scanJob = lifecycleScope.launch {
            // Only SelectDevices states are handled; the cast turns every other state into null,
            // and filterNotNull then skips it.
            viewModel.navigationViewStateFlow
                .map { it as? NavigationViewState.SelectDevices }
                .filterNotNull()
                .collect {
                    val connectedDevices = it.devices.filter { d -> d.connectionStatus == ConnectionStatus.CONNECTED }
                    // Auto-select needs exactly one device that is also connected: [A connected]
                    // selects A, while [A connected, B disconnected] falls through and lists only
                    // A.
                    val hasSingleDeviceOnly = connectedDevices.size == 1 && it.devices.size == 1
                    val hasConnectedDevices = connectedDevices.isNotEmpty()
                    // True when devices exist but none is connected, e.g. [B disconnected]; an
                    // empty list matches no branch and leaves the screen unchanged.
                    val hasDevices = it.devices.isNotEmpty() && connectedDevices.isEmpty()

                    // Permission is read again on every emission because it can be revoked while
                    // the collector is running.
                    if (it.bluetoothEnabled && PermissionHelper.isBluetoothConnectGranted(requireContext())) {
                        when {
                            hasSingleDeviceOnly -> viewModel.processNavigationAction(
                                UnitEvent.DeviceSelected(it.devices[0].unitId))
                            hasConnectedDevices -> {
                                views.toolbar.title = getText(R.string.select_navigation_device_title)
                                devicesAdapter.updateItems(availableDevices = connectedDevices)
                            }
                            hasDevices -> {
                                views.toolbar.title = getText(R.string.connect_navigation_device_title)
                                devicesAdapter.updateItems(showFooter = hasDevices)
                            }
                            else -> {/* We cannot connect anything */}
                        }
                    } else {
                        // With Bluetooth off or permission missing, the adapter gets both flags so
                        // it can show the matching prompt.
                        views.toolbar.title = getText(R.string.connect_navigation_device_title)
                        devicesAdapter.updateItems(
                            bluetoothEnabled = it.bluetoothEnabled,
                            permissionGranted = PermissionHelper.isBluetoothConnectGranted(requireContext())
                        )
                    }
                }
        }

        disposables.add(
            devicesAdapter
                .clicks
                .subscribe {
                    // Clicks reach handleAdapterEvent on whatever thread the adapter's clicks
                    // stream emits on, since this subscription sets no scheduler.
                    handleAdapterEvent(it)
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Seeds the current adapter state before the receiver is registered, because the receiver
        // only reports later changes.
        checkBluetoothEnabled()
        requireContext().registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )

        // Holds back restoring the saved scroll position until the adapter has items.
        devicesAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        views.recyclerView.let {
            it.adapter = devicesAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    private fun setupToolbar() {
        views.toolbar.inflateMenu(R.menu.navigation_card_menu)
        views.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.closeButton -> {
                    // Consumes the click after reporting the dismissal; returning false for other
                    // items leaves them unhandled here.
                    viewModel.processNavigationAction(UnitEvent.NavigationDismissed(UnitId.unitIdFromInt(0)))
                    true
                }
                else -> false
            }
        }
    }

    private fun handleAdapterEvent(event: DeviceListAdapter.DeviceEvent) {
        when(event) {
            is DeviceListAdapter.DeviceEvent.AvailableDevice -> viewModel.processNavigationAction(UnitEvent.DeviceSelected(event.model.unitId))

            // Bluetooth not enabled click event
            DeviceListAdapter.DeviceEvent.ActionClicked -> requestEnableBluetooth()
        }
    }

    /**
     * After permission is granted, onRequestPermissionsResult calls this again, so the
     * enable-Bluetooth prompt follows the grant.
     */
    private fun requestEnableBluetooth() {
        val hasBluetoothPermission = PermissionHelper.isBluetoothConnectGranted(requireContext())
        if (hasBluetoothPermission) {
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        } else {
            requestBluetoothPermissions()
        }
    }

    private fun requestBluetoothPermissions() {
        // A rationale flag of true means the user refused before, so the code sends them toward
        // app settings instead of asking again.
        val shouldShowRequest = shouldShowRequestPermissionRationale(
            Manifest.permission.BLUETOOTH_SCAN
        ) || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)

        if (shouldShowRequest) {
            AppSettingsDialog.Builder(this)
                .setTitle(R.string.message_bluetooth_permission_required)
                .setRationale(getString(R.string.message_bluetooth_permission_rationale))
                .setRequestCode(1)
                .build()
                .show()
            pendingPermissionCheck = true
        } else {
            // Both permissions are asked for together under BLUETOOTH_REQUEST_CODE, which
            // onRequestPermissionsResult matches.
            requestPermissions(arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
            ), BLUETOOTH_REQUEST_CODE)
        }
    }

    private fun checkBluetoothEnabled() {
        // Called from onViewCreated, so the view model has a Bluetooth state before the first
        // SelectDevices state is collected.
        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        viewModel.processNavigationAction(
            UnitEvent.SetBluetoothState(bluetoothManager.adapter.isEnabled)
        )
    }

    private fun pushDevices(devices: List<NavigationDevice>) {
        // Only forwards the list; the screen updates when the view model emits a new SelectDevices
        // state to the collector in onResume.
        viewModel.processNavigationAction(
            UnitEvent.UpdateCompatibleDevicesList(exploreDevices = devices)
        )
    }

    companion object {
        /**
         * Kept apart from the settings dialog's request code 1, though onRequestPermissionsResult
         * handles both codes the same way.
         */
        const val BLUETOOTH_REQUEST_CODE = 0
    }
}
