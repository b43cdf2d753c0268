/*
 * Shows the preset messages of the current messaging device, sends a preset when its row is
 * tapped, and lets the user choose whether the phone's location is attached to sent messages.
 * onResume builds several Rx streams and adds them to one CompositeDisposable that onPause clears.
 * One stream turns device connection status into the banner and the adapter's enabled state.
 * Another loads the device's presets into the adapter, and a third sends adapter events to
 * handlePresetAction. The BehaviorRelay of PresetsFragmentState holds the location toggle:
 * onViewCreated seeds it from stored preferences, permission, settings and resume callbacks set it
 * to true once location is usable, and every change updates the list header and is written back to
 * preferences.
 */
package ui.messages.presets

import app.presets.PresetsFragmentDirections
import app.presets.PresetsFragmentState
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmin.android.apps.explore.R
import app.binding.DeviceStatusListBinding
import com.garmin.explore.deviceinteraction.adapter.observeConnected
import com.jakewharton.rxrelay2.BehaviorRelay
import app.details.ItemDividerDecoration
import devices.ExploreDeviceFeaturesDataSource
import optional.MaybeValue
import device.model.DeviceManager
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import pub.devrel.easypermissions.EasyPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.asObservable
import location.ExploreLocationManager
import location.LocationServicesState
import app.devices2.DeviceListRepository
import app.devices2.DeviceStatus
import app.devices2.bindDeviceStatusAlert
import app.device4.RegisteredDeviceEntity
import rx.LocationInfo
import app.di.providers.MessageLocationPreferences
import app.di.providers.presetAddressModel
import app.di.providers.toAddressModels
import app.sync4.WebSyncStore
import ui.help.HelpActivity
import ui.help.HelpPageType
import ui.messages.MessagesDataSource
import ui.messages.contacts.AddressFormatter
import ui.messages.entry.MessageLocationInfo
import ui.messages.models.isPresetUnknown
import ui.messages.models.isValid
import ui.messages.models.toPhoneNumbers
import ui.messages.models.toSpecialAddresses
import ui.messages.presets.PresetsListAdapter.UiEvent
import util.LocationPermissionDialogFragment
import logging.Logger2
import app.db.inreach.PresetMessage2
import app.db.inreach.UnresolvedThread
import app.db.inreach.toSpecialAddresses
import app.ui.support.fragmentViewBinding
import messagelocation.toLocationInfo
import app.permissions.ActivityLauncher
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import base.BaseFragment

/*
 * A fragment to display Presets and interact with them
 */
class PresetsFragment : BaseFragment(
    contentLayoutId = R.layout.presets_recyclerview_fragment
), LocationPermissionDialogFragment.PermissionDialogListener {
    /**
     * Binding to the fragment's layout; the list, toolbar and device status banner are all reached
     * through it.
     */
    private val views: DeviceStatusListBinding by fragmentViewBinding(DeviceStatusListBinding::bind)
    @Inject
    lateinit var messagesDataSource: MessagesDataSource
    @Inject
    lateinit var exploreDeviceManager: DeviceManager
    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var addressFormatter: AddressFormatter
    @Inject
    lateinit var presetRepository: WebSyncStore
    @Inject
    lateinit var locationManager: ExploreLocationManager
    /**
     * Preference store for the location toggle; onViewCreated reads it and every distinct change
     * of isLocationIncluded is written back to it.
     */
    @Inject
    lateinit var presetsViewModel: MessageLocationPreferences
    // container for the last location info from location Observable
    private var lastLocationInfo: MessageLocationInfo? = null
    /**
     * Set when the user is sent to the app settings screen in onSettingsRequested; onResume reads
     * it once, clears it, and includes location if services are then Active.
     */
    private var pendingLocationCheck = false

    @Inject
    lateinit var inreachActivationSource: DeviceListRepository

    @Inject
    lateinit var adapter: PresetsListAdapter
    /**
     * Cleared in onPause and filled again in each onResume, so the subscriptions only run while
     * the fragment is resumed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts with a default state, so its value is normally non-null; every null branch below only
     * logs and leaves the state unchanged.
     */
    private val stateRelay: BehaviorRelay<PresetsFragmentState> =
        BehaviorRelay.createDefault(PresetsFragmentState())

    /**
     * Gives the preset list for one registered device: synced presets from the repository as they
     * change, or the three default presets emitted once.
     */
    private fun loadPresetsForDevice(regDevice: RegisteredDeviceEntity): Observable<List<PresetMessageUiModel>> {
        val deviceKey = regDevice.inReachImei
        // Synced presets are used only when the device has an IMEI and its subscription status is
        // 1; any other device, e.g. status 0, gets createDefaultPresets immediately.
        return if (deviceKey != null && regDevice.inReachSubscriptionStatus == 1) {
            presetRepository.observeMessageHistory(deviceKey)
                .toObservable()
                .map { presets: List<PresetMessage2> ->
                    this.buildPresetMessages(
                        regDevice,
                        presets
                    )
                }
        } else {
            Observable.just(createDefaultPresets(regDevice.unitId))
        }
    }

    /**
     * Maps stored presets to UI models in their stored order, falling back to the defaults when
     * there are none.
     */
    private fun buildPresetMessages(
        regDevice: RegisteredDeviceEntity,
        presets: List<PresetMessage2>
    ): List<PresetMessageUiModel> {
        val uiModels: MutableList<PresetMessageUiModel> =
            ArrayList<PresetMessageUiModel>(presets.size)
        for (preset: PresetMessage2 in presets) {
            val addresses = preset.recipients?.set
            // Recipients are the formatted addresses that convert and pass isValid, then the
            // preset's special addresses appended; a preset with no recipient set keeps only its
            // special addresses.
            val recipients =
                (addresses
                    ?.mapNotNull { address ->
                        addressFormatter.toAddressModel(address.value)?.takeIf { it.isValid() }
                    }
                    ?: emptyList())
                    .plus(preset.toSpecialAddresses().toAddressModels())
            uiModels.add(
                PresetMessageUiModel(
                    preset.id.toInt(), recipients,
                    preset.message,
                    regDevice.unitId.toParcelableUnitId()
                )
            )
        }
        // An empty repository result still shows the three default presets, so the list is never
        // empty.
        return if (uiModels.isEmpty()) createDefaultPresets(regDevice.unitId)
        else uiModels
    }

    /**
     * Handles adapter events: a preset tap sends that preset and opens its thread, and
     * AddPresetClicked flips the location toggle.
     */
    private fun handlePresetAction(action: UiEvent) {
        if (action is UiEvent.PresetMessageClicked) {
            val model = action.model
            val unresolvedThread = UnresolvedThread(
                model.deviceUnitId.toUnitId(),
                false,
                model.recipients.toPhoneNumbers(),
                model.messageId,
                model.recipients.toSpecialAddresses()
            )
            val location: MessageLocationInfo?
            val state = stateRelay.value
            // Location is left out only when the state says so; otherwise the last phone fix is
            // used, or the manager's fallback location when no fix has arrived yet, and it may
            // still end up null.
            if (state != null && !state.isLocationIncluded) {
                location = null
            } else {
                location =
                    if (lastLocationInfo
                        == null
                    ) locationManager.fallbackLocation()?.toLocationInfo()
                    else lastLocationInfo
            }

            // Runs on the view's lifecycle scope, so the send and navigation are cancelled if the
            // view is destroyed first; thread resolution runs on the IO dispatcher, and the rest
            // resumes on the main thread.
            viewLifecycleOwner.lifecycleScope.launch {
                val threadUuid = withContext(Dispatchers.IO) {
                    messagesDataSource.resolveThreadSuspended(unresolvedThread).uuid
                }
                // Default presets carry a null message, so they are sent with an empty string as
                // the text.
                messagesDataSource.sendNewMessage(
                    threadUuid, model.message ?: "", Date(), location, model.deviceUnitId.toUnitId(),
                    model.messageId
                )
                // The thread screen is told the recipient is an unknown preset address only when
                // the first recipient is one; with no recipients the flag is false.
                val address = model.recipients.firstOrNull()
                val direction = PresetsFragmentDirections.actionPresetsToMessageThread(
                    threadUuid.toString(),
                    model.deviceUnitId.toUnitId().unitIdUnsignedLong(),
                    address != null && address.isPresetUnknown()
                )

                findNavController().navigate(direction)
            }
        } else if (action == UiEvent.AddPresetClicked) {
            val state = stateRelay.value
            if (state != null && !state.isLocationIncluded) {
                // When this is false, a dialog or the settings screen was shown instead, and the
                // state is set later by onSettingsRequested, onActivityResult,
                // onRequestPermissionsResult or onResume.
                if (ensureLocationEnabled()) {
                    val s = stateRelay.value
                    if (s != null) {
                        stateRelay.accept(s.copy(isLocationIncluded = true))
                    } else {
                        Logger2.message("Unexpectedly null BehaviorRelay")
                    }
                }
            } else {
                val s = stateRelay.value
                if (s != null) {
                    stateRelay.accept(s.copy(isLocationIncluded = false))
                } else {
                    Logger2.message("Unexpectedly null BehaviorRelay")
                }
            }
        }
    }

    /*
     * Returns true if the device location manager is available
     * and instructs the user of steps to be taken if it is not available
     */
    private fun ensureLocationEnabled(): Boolean {
        // Returns true only for the Active state; a missing permission shows the permission
        // dialog, disabled services open system location settings, and any other state just
        // returns false.
        val locationServicesState = locationManager.servicesState()

        when (locationServicesState) {
            LocationServicesState.PermissionNotGranted -> {
                val permissionDialogFragment = LocationPermissionDialogFragment.newInstance(
                    LocationPermissionDialogFragment.Type.Preset
                )
                // This fragment is the dialog's target, and through PermissionDialogListener it
                // receives onSettingsRequested or onNotNowSelected.
                permissionDialogFragment.setTargetFragment(
                    this,
                    5000
                )
                permissionDialogFragment.show(
                    requireFragmentManager(),
                    "LocationPermissionDialogFragment"
                )
            }

            LocationServicesState.Disabled -> {
                // The result comes back to onActivityResult with request code 1.
                openLocationSettings()
            }

            else -> {}
        }
        return locationServicesState == LocationServicesState.Active
    }

    /**
     * Called from the permission dialog. If the permission is denied and a rationale should be
     * shown, the app settings screen opens and onResume checks the result; otherwise the
     * permission is requested with code 1001 or 1002, both of which onRequestPermissionsResult
     * accepts.
     */
    override fun onSettingsRequested() {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        val preventPrompt = (ContextCompat.checkSelfPermission(requireContext(), permission)
                == PackageManager.PERMISSION_DENIED)
                && shouldShowRequestPermissionRationale(permission)

        if (preventPrompt) {
            ActivityLauncher.openSettings(requireContext())
            pendingLocationCheck = true
        } else {
            val enableLocationServices = (ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) != PackageManager.PERMISSION_DENIED
                    || !shouldShowRequestPermissionRationale(permission))
            val code: Int =
                if (enableLocationServices) 1002 else 1001
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.message_location_rationale_map_page),
                code,
                permission
            )
        }
    }

    /**
     * Declining leaves location excluded and the state unchanged.
     */
    override fun onNotNowSelected() {
    }

    /**
     * Builds three placeholder presets with ids 1 to 3, e.g. i = 2 gives id 2 with the single
     * recipient presetAddressModel(2), a null message and the device's unit id.
     */
    private fun createDefaultPresets(deviceUnitId: UnitId): List<PresetMessageUiModel> {
        return (1..3)
            .map { i: Int ->
                PresetMessageUiModel(
                    i, listOf(presetAddressModel(i)), null,
                    deviceUnitId.toParcelableUnitId()
                )
            }
    }

    /**
     * Request code 1 matches openLocationSettings; location is included only if services are
     * Active on return, otherwise nothing changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // back from the location settings screen
        if (requestCode == 1 && locationManager.servicesState() == LocationServicesState.Active) {
            val s = stateRelay.value
            if (s != null) {
                stateRelay.accept(s.copy(isLocationIncluded = true))
            } else {
                Logger2.message("Unexpectedly null BehaviorRelay")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The injected adapter can outlive this view, so it is detached from the list before the
        // view goes away.
        views.list.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // clear rather than dispose keeps the composite usable, so the subscriptions added again
        // in the next onResume are not disposed at once.
        disposables.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Either permission request code counts, and any granted entry in the results turns
        // location on.
        if (arrayOf(
                1001,
                1002
            ).contains(requestCode) &&
            grantResults.contains(PackageManager.PERMISSION_GRANTED)
        ) {
            val s = stateRelay.value
            if (s != null) {
                stateRelay.accept(s.copy(isLocationIncluded = true))
            } else {
                Logger2.message("Unexpectedly null BehaviorRelay")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Handles the return from app settings started by onSettingsRequested; the flag is cleared
        // first so the check runs once.
        if (pendingLocationCheck) {
            pendingLocationCheck = false
            if (locationManager.servicesState() === LocationServicesState.Active) {
                val s = stateRelay.value
                if (s != null) {
                    stateRelay.accept(s.copy(isLocationIncluded = true))
                } else {
                    Logger2.message("Unexpectedly null BehaviorRelay")
                }
            }
        }

        // Turns the current messaging device into a DeviceStatus; switchMap drops the previous
        // device's streams when the device changes, and with no device the status is disconnected.
        val threadListItems = messagesDataSource.observeMessagingDevices()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .switchMap { maybeValue ->
                if (maybeValue.isPresent) {
                    val deviceId = maybeValue.value.unitId
                    // combineLatest emits only after both connection and messaging status have
                    // emitted once, then on every change of either; a missing activation value
                    // becomes null.
                    Observable.combineLatest(
                        exploreDeviceManager.observeConnected(deviceId).asObservable(),
                        deviceFeaturesDataSource.observeMessagingStatusFor(deviceId),
                        BiFunction { isConnected: Boolean, inreachActivated: MaybeValue<Boolean> ->
                            DeviceStatus(
                                isConnected,
                                inreachActivated.orNull(),
                                false
                            )
                        }
                    )
                } else {
                    Observable.just(
                        DeviceStatus(false)
                    )
                }
            }
            .distinctUntilChanged()
            .replay(1)
            .refCount()


        disposables.add(
            threadListItems.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { deviceStatus: DeviceStatus ->
                    views.deviceStatusBanner.bindDeviceStatusAlert(
                        deviceStatus
                    )
                    // Preset rows are enabled only while the device is connected.
                    adapter.setEnabled(deviceStatus.isConnected)
                })
        )

        // When the device disappears, empty values are filtered out, so the last shown presets
        // stay; switchMap stops loading presets for a device once another one arrives.
        val presetListItems = messagesDataSource.observeMessagingDevices()
            .distinctUntilChanged()
            .filter { it.isPresent }
            .map { it.value }
            .switchMap { loadPresetsForDevice(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(
            presetListItems.subscribe(Consumer { uiModels: List<PresetMessageUiModel> ->
                adapter.submitMessages(
                    uiModels
                )
            })
        )

        // The relay emits its current value on subscription, so the header is set on every resume
        // and then only when the flag changes.
        disposables.add(
            stateRelay.hide()
                .map { state: PresetsFragmentState -> state.isLocationIncluded }
                .distinctUntilChanged()
                .subscribe(Consumer { displayed: Boolean ->
                    adapter.replaceLocationHeader(
                        displayed
                    )
                })
        )

        // Only the last event in each 200 ms window reaches the handler, collapsing rapid taps;
        // throttleLast emits on the computation scheduler, so the result is moved back to the main
        // thread before it can navigate.
        disposables.add(
            adapter.uiEvents
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { action: UiEvent -> this.handlePresetAction(action) },
                       Consumer { Logger2.logThrowable(it) })
        )

        // An empty update clears the cached fix, so the next send falls back to the manager's
        // fallback location.
        disposables.add(
            locationManager.getPhoneLocationUpdates()
                .subscribe(
                    Consumer { locationInfo: MaybeValue<LocationInfo> ->
                        this.lastLocationInfo = locationInfo.orNull()?.toLocationInfo()
                    },
                    Consumer { Logger2.logThrowable(it) }
                )
        )

        // Persists the toggle; as with the header, the current value is written again on each
        // resume.
        disposables.add(
            stateRelay
                .map { state: PresetsFragmentState -> state.isLocationIncluded }
                .distinctUntilChanged()
                .subscribe(Consumer { included: Boolean ->
                    presetsViewModel.setPresetsIncludeMessageLocation(included)
                })
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.list.setAdapter(adapter)
        views.list.setLayoutManager(LinearLayoutManager(requireContext()))
        // Adjust the padding within the list
        views.list.setPadding(
            views.list.getPaddingLeft(),
            resources.getDimensionPixelSize(R.dimen.indent_vertical),
            views.list.getPaddingRight(),
            resources.getDimensionPixelSize(R.dimen.indent_vertical)
        )
        // With clipToPadding off, rows scroll through the top and bottom padding instead of being
        // clipped at it.
        views.list.setClipToPadding(false)

        views.list.addItemDecoration(
            ItemDividerDecoration(
                AppCompatResources.getDrawable(requireContext(), R.drawable.list_divider_medium)!!
            )
        )

        views.titleToolbar.title =
            requireContext().getString(R.string.navigation_title_presets)
        views.titleToolbar.inflateMenu(R.menu.generic_help_menu)
        // The listener returns true for every item, so all menu clicks count as handled, but only
        // the help item opens HelpActivity.
        views.titleToolbar.setOnMenuItemClickListener { item ->
            this.onHelpMenuItemClicked(
                item
            )
        }
        views.titleToolbar.navigationIcon = ContextCompat.getDrawable(
            requireContext(), R.drawable.ic_arrow_back_white_24dp
        )
        views.titleToolbar.setNavigationOnClickListener { button ->
            this.onNavigationClicked(
                button
            )
        }

        // Seeds the toggle from preferences before onResume subscribes, so the first header and
        // preference emissions reflect the stored value.
        val s = stateRelay.value
        if (s != null) {
            stateRelay.accept(s.copy(isLocationIncluded = presetsViewModel.presetsIncludeMessageLocation))
        } else {
            Logger2.message("Unexpectedly null BehaviorRelay")
        }
    }

    private fun onHelpMenuItemClicked(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemHelp) {
            startActivity(HelpActivity.createIntent(requireActivity(), HelpPageType.PRESETS))
        }
        return true
    }

    private fun onNavigationClicked(clicked: View) {
        findNavController().navigateUp()
    }

    private fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1)
    }

    companion object
}
