/*
 * Shows the details screen for one paired unit, chosen by the unit id and name in the navigation
 * arguments, and reacts to taps in its list. While resumed, it combines nine reactive sources into
 * one adapter state: the device list, sync capabilities, the enabled flag, the active-line
 * setting, GNSS-capable units, two dismissed-warning flags, the sorted collections and welnoNix
 * support. It hands that state to the adapter, or navigates up when the unit is no longer paired.
 * Two subscriptions on the adapter's click stream start syncs, navigation, settings screens and a
 * Bluetooth reset. Every subscription sits in a bag that is cleared in onPause and rebuilt in
 * onResume. Removing the unit goes through a confirmation dialog whose callback deletes the unit's
 * stored data in the background and leaves the screen.
 */
package ui.devices

import analytics.EventTrackingDeviceNameHelper
import analytics.ExploreAnalytics
import analytics.device.DeviceSyncDeviceName as DeviceNameParameter
import android.Manifest
import android.annotation.SuppressLint
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.library.entity.DeviceDao as SyncCapabilityRepository
import ui.devices.activecollection2.isCollectionOverLimit
import com.garmin.android.apps.explore.R
import app.binding.DeviceInfoBinding2 as DeviceInfoFragmentBinding
import com.garmin.android.gncs.SmartNotificationsUtil
import com.garmin.device.pairing.database.CalmeLinHistoryDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import com.garmin.explore.sync.library.device.DeviceSyncService
import app.devicefeatures.DeviceRepository
import app.devicefeatures.getConnectedDevices
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import app.weather2.toUnitId
import app.devices2.CollectionItemModel2 as ActualCollectionListItem
import app.devices2.DeviceInfoFragmentArgs
import app.devices2.DeviceInfoFragmentDirections
import app.devices2.DeviceListAdapter
import app.devices2.DeviceListEvent
import app.devices2.GarminDevicesModel as DeviceListState
import device.model.DeviceManager
import devices.ExploreDeviceFeaturesDataSource
import devices.ExploreDeviceRetriever
import devices.SoftwareUpdateCheckWorker
import app.dialog.RemoveDeviceDialogFragment as RemoveDeviceDialog
import disposables.SubscriptionBag as DisposableBag
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.Collator
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import logging.Logger2 as Logger
import optional.MaybeValue
import optional.toMaybeValue
import welnonix.ExploreWelnoNixInitializer
import app.rts.ui.RtsLauncherFactory
import app.settings3.DeviceUnitUuidStore
import app.settings3.PermissionHelper
import app.settings2.AppPreferences
import app.settings3.UserPromptPreferences as UserAlertsRepository
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import androidx.navigation.fragment.findNavController
import app.library.sync.SyncDirection
import app.library.sync.SyncStatusHolder as SyncStateSource
import app.db.inreach.ThreadRepository
import analytics4.EventTracker
import ui.MainActivity
import ui.accountdetails.LocationPermissionStatus
import ui.devices.syncoptions.ActiveCollectionUtils
import ui.help.HelpActivity
import ui.help.HelpPageType
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import device.unit.parseUnitId as fromString
import device.unit.unitIdToString as serialize

class DeviceInfoFragment : BaseFragment(R.layout.device_info_fragment), RemoveDeviceDialog.RemoveDeviceConfirmedListener {
    /**
     * Bound views are usable only between onViewCreated and onDestroyView.
     */
    private val views by fragmentViewBinding(DeviceInfoFragmentBinding::bind)
    /**
     * Filled in onResume and cleared in onPause, so the state and click subscriptions run only
     * while the fragment is resumed.
     */
    private val disposables = DisposableBag()
    private val navArgs by navArgs<DeviceInfoFragmentArgs>()

    /**
     * Parses the string argument again on every read, with no caching; a value that fails to parse
     * throws IllegalArgumentException at the first use, which is in onResume.
     */
    private val unitId: UnitId
        get() = UnitId.fromString(navArgs.unitId) ?: throw IllegalArgumentException("Missing arg: unitId")

    /**
     * Used as the fallback name for analytics when the tracking helper returns null.
     */
    private val deviceName
        get() = navArgs.deviceName

    @Inject
    lateinit var messageDao: MessagesDao

    @Inject
    lateinit var weatherDao: WeatherDao

    @Inject
    lateinit var activeLineDataSource: ActiveLineDataSource

    @Inject
    lateinit var syncStateSource: SyncStateSource

    @Inject
    lateinit var activeLineRepository: GfdiSupportedCapabilityManager

    @Inject
    lateinit var helper: DeviceFragmentHelper

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var syncCapabilityRepository: SyncCapabilityRepository

    @Inject
    lateinit var deviceSyncService: DeviceSyncService

    @Inject
    lateinit var softwareUpdateCheckScheduler: SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler

    @Inject
    lateinit var analyticsTracker: EventTracker

    @Inject
    lateinit var eventTrackingDeviceNameHelper: EventTrackingDeviceNameHelper

    @Inject
    lateinit var deviceFeatureSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var calmeLinHistoryDao: CalmeLinHistoryDao

    @Inject
    lateinit var activeCollectionUtils: ActiveCollectionUtils

    @Inject
    lateinit var userAlertsRepository: UserAlertsRepository

    @Inject
    lateinit var deviceRemovalTracker: DeviceUnitUuidStore

    @Inject
    lateinit var remoteGdiHolder: RemoteGdiHolder

    @Inject
    lateinit var deviceNameRetriever: ExploreDeviceRetriever

    @Inject
    lateinit var gcmCacheDevicesDao: GcmCacheDevicesDao

    @Inject
    lateinit var appSettingsStore: RtsLauncherFactory

    @Inject
    lateinit var welnoNixInitializer: ExploreWelnoNixInitializer

    @Inject
    lateinit var supportedDevicesStore: DeviceRepository

    @Inject
    lateinit var messagingCapabilityRepository: ThreadRepository

    @Inject
    lateinit var backgroundLocationPrefs: AppPreferences

    /**
     * The adapter plays three roles: it is the list adapter, it builds the state through
     * buildState, and it supplies the itemClicks stream.
     */
    @Inject
    internal lateinit var viewModel: DeviceListAdapter

    /**
     * Assigned only in showRemoveDeviceDialog; reading it before that throws.
     */
    lateinit var removeDeviceDialog: RemoveDeviceDialog

    /**
     * Written by the state combiner on every emission and read by the help menu item; it stays
     * false until the device list first emits.
     */
    private var isGuestDevice = false

    override fun onResume() {
        super.onResume()

        viewLifecycleOwner.lifecycleScope.launch {
            val shouldDelegateToMessenger = checkDelegateToMessenger()
            StringBuilder().append("Should show delegate to messenger = ").append(shouldDelegateToMessenger)
        }

        // Runs on every resume, in the view lifecycle scope, so it is cancelled if the view is
        // destroyed first.
        initializeWelnoNix()

        // Collections are sorted by locale-aware name and then passed through
        // distinctUntilChanged, so a source re-emitting the same sorted list does not rebuild the
        // state.
        val actualCollectionListStream = activeCollectionUtils.observeCollectionItems(unitId)
            .map { it.sortByName() }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())

        // combineLatest emits nothing until each of the nine sources has emitted once; after that,
        // any single change recomputes the state from the latest value of every source.
        disposables.add(
            Observable.combineLatest(
                helper.observeDeviceListState().map { it.findDeviceItem() },
                syncCapabilityRepository.observeSyncCapabilities(unitId).toObservable(),
                syncCapabilityRepository.observeDeviceEnabled(unitId).toObservable(),
                activeLineDataSource.shouldSyncActiveLines(unitId).toObservable(),
                deviceFeatureSource.gnssCapableDevices.map { it.containsCurrentUnit() },
                userAlertsRepository.getSmartNotificationsWarningDismissedStream(),
                actualCollectionListStream,
                activeLineRepository.observeWelnoNix(unitId),
                userAlertsRepository.getBackgroundLocationPermissionWarningDismissedStream()
            ) { device, exploreSyncCapabilities, deviceSupportsSingleItem, shouldSyncActiveLines, gncsSupported, showNotificationsWarningDismissedStatus, collList, supportsWelnoNix, backgroundLocationWarningWasDismissed ->
                // True when any enabled collection is over its limit
                val shouldShowAccessibilitySettings = collList.any {
                    it.isCollectionEnabled && it.isCollectionOverLimit()
                }
                // Takes the negation of the value from observeDeviceEnabled.
                val unknownDevice = !deviceSupportsSingleItem

                // An absent device resets the flag to false.
                isGuestDevice = device.orNull()?.isGuestDevice ?: false

                // Reads the cache DAO snapshot at each emission rather than observing it.
                val isCached = hasCachedAssociation(device)

                if (device.isPresent) {
                    val isModelItem = device.orNull()
                    // Shows the row only when ACTIVE_LINES is present and TRACKING_EVENT is
                    // absent: {ACTIVE_LINES} gives true, {ACTIVE_LINES, TRACKING_EVENT} gives
                    // false.
                    val showCurrentActivity = exploreSyncCapabilities.contains(ExploreLibrarySyncService.SyncCapability.ACTIVE_LINES) &&
                        !exploreSyncCapabilities.contains(ExploreLibrarySyncService.SyncCapability.TRACKING_EVENT)
                    val displayCurrentActivityEnabled = shouldSyncActiveLines
                    // Asks for notification access only when this unit is in the GNSS-capable list
                    // and access is currently off.
                    val showSmartNotificationPermission = gncsSupported && !SmartNotificationsUtil.isNotificationAccessEnabled(requireContext())
                    // Requires notification access to be on, so this row and the previous one
                    // never both show. needsPermissionsRequest may block on a preference read.
                    val showAppPermissions = needsPermissionsRequest() && SmartNotificationsUtil.isNotificationAccessEnabled(requireContext())
                    // With the smart-notifications dismissed flag false, the warning value is
                    // true. Otherwise it is taken from PermissionHelper, using the stored
                    // background-location dismissed preference read directly.
                    val locationWarning = if (showNotificationsWarningDismissedStatus) {
                        PermissionHelper.isBackgroundLocationPermissionGrantedOrDeferred(
                            requireContext(),
                            userAlertsRepository.backgroundLocationPermissionWarningDismissedPreference.get()
                        )
                    } else {
                        true
                    }
                    // Argument order must match buildState's parameter list; several arguments are
                    // Booleans, so a swap would still compile.
                    MaybeValue.of(
                        viewModel.buildState(
                            isModelItem,
                            showCurrentActivity,
                            displayCurrentActivityEnabled,
                            showSmartNotificationPermission,
                            showAppPermissions,
                            locationWarning,
                            shouldShowAccessibilitySettings,
                            supportsWelnoNix,
                            isCached,
                            unknownDevice
                        )
                    )
                } else {
                    // Empty means the unit is not among the paired devices.
                    MaybeValue.empty<DeviceListAdapter.AdapterState>()
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // A present state updates the list; an empty one closes the screen, for example
                // after the unit is unpaired elsewhere.
                if (it.isPresent) {
                    viewModel.setState(it.get())
                } else {
                    findNavController().navigateUp()
                }
            }
        )

        // Toggle events for current-activity sync run on the io scheduler. switchMapSingle
        // abandons a toggle still in progress when a newer toggle arrives.
        disposables.add(
            viewModel.itemClicks
                .filter { it is DeviceListEvent.ToggleCurrentActivitySync }
                .map { it as DeviceListEvent.ToggleCurrentActivitySync }
                .observeOn(Schedulers.io())
                .switchMapSingle { event ->
                    rxSingle {
                        // The sync runs first, so the status read next reflects any sync it
                        // started.
                        helper.doSyncWithDevice(requireContext(), parentFragmentManager, event.model!!)

                        val status = syncStateSource.getStatus()
                        val state = status?.direction

                        // Restarts only when turning the feature off while a sync is running in
                        // the FromDevice direction; turning it on, or any other direction, skips
                        // the restart.
                        if (!event.value && (state is SyncDirection.FromDevice)) {
                            deviceSyncService.restartSync(unitId)
                        }

                        // Stores the new setting after the possible restart.
                        activeLineDataSource.setSyncActiveLines(unitId, event.value)

                        // Analytics run in the fragment's lifecycleScope, not the view's, and the
                        // tracked name falls back to the navigation argument.
                        lifecycleScope.launch {
                            val trackedDeviceName = eventTrackingDeviceNameHelper.getDeviceNameForEventTracking(unitId) ?: deviceName
                            analyticsTracker.logEvent(
                                ExploreAnalytics.Event.DisplayCurrentActivity,
                                ExploreAnalytics.Parameter.DisplayCurrentActivityState.fromState(event.value),
                                DeviceNameParameter(trackedDeviceName)
                            )
                        }
                    }
                }
                .doOnError { Logger.log(it) }
                .subscribe({ }, { })
        )

        // Handles every click on the main thread. Toggle events also arrive here but fall to the
        // else branch, because the subscription above handles them.
        disposables.add(
            viewModel.itemClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        when (it) {
                            is DeviceListEvent.SyncClicked -> {
                                // The sync is tied to the view lifecycle and is cancelled if the
                                // view is destroyed.
                                viewLifecycleOwner.lifecycleScope.launch {
                                    helper.doSyncWithDevice(requireContext(), parentFragmentManager, it.model)
                                }
                            }
                            is DeviceListEvent.ForceFullSyncClicked -> {
                                // The toast and haptic feedback appear immediately; the trailing
                                // true asks the helper for a full sync.
                                showSyncResetToast()
                                viewLifecycleOwner.lifecycleScope.launch {
                                    helper.doSyncWithDevice(requireContext(), parentFragmentManager, it.model, true)
                                }
                            }
                            is DeviceListEvent.OnlineDeviceSupport -> {
                                navigateToOnlineSupport(it.unitId)
                            }
                            is DeviceListEvent.WiFiNetworksClicked -> {
                                navigateToDevice(it.unitId, it.deviceName)
                            }
                            is DeviceListEvent.CollectionManagerClicked -> {
                                navigateToDeviceModel(it.model)
                            }
                            is DeviceListEvent.Refresh -> {
                                // A Refresh event opens the notification settings flow.
                                openNotificationSettings()
                            }
                            is DeviceListEvent.Retry -> {
                                // A Retry event opens the runtime permission page, if permissions
                                // are still needed.
                                showAppPermissionPage()
                            }
                            is DeviceListEvent.ResetBluetoothConnection -> {
                                // Haptic feedback ignores the user's global haptic setting, then
                                // the unit is disconnected by its address. The same toast as a
                                // forced sync is shown.
                                val view: View = requireActivity().window.decorView
                                view.performHapticFeedback(
                                    HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                )
                                remoteGdiHolder.disconnectDevice(it.address)
                                Toast.makeText(requireContext(), R.string.message_sync_reset, Toast.LENGTH_SHORT).show()
                            }
                            // Passes the unit id in its parcelable form to the software update
                            // destination.
                            DeviceListEvent.DeviceSettingsClicked -> {
                                findNavController().navigate(
                                    DeviceInfoFragmentDirections.toSoftwareUpdate(unitId.toParcelableUnitId())
                                )
                            }
                            // Starts with the application context so the start does not hold on to
                            // the activity.
                            DeviceListEvent.Dismiss -> {
                                welnoNixInitializer.start(requireActivity().applicationContext)
                            }
                            else -> Unit
                        }
                    },
                    { Logger.log(it) }
                )
        )
    }

    private fun initializeWelnoNix() {
        viewLifecycleOwner.lifecycleScope.launch {
            welnoNixInitializer.initialize(unitId, requireContext())
        }
    }

    /**
     * Returns true only when the unit is in the connected devices list and its thread's messaging
     * capabilities include USES_IRIS_SERVICE. A null at any step counts as false.
     */
    private suspend fun checkDelegateToMessenger(): Boolean {
        val hasConnectedGDCE = supportedDevicesStore.getConnectedDevices()?.contains(unitId) ?: false
        val messagingContacts = messagingCapabilityRepository.loadThread(unitId)?.messagingCapabilities
        val hasIrisServiceCapability = messagingContacts?.contains(MessagingCapability.USES_IRIS_SERVICE) ?: false
        return hasConnectedGDCE && hasIrisServiceCapability
    }

    /**
     * Picks the first paired entry whose converted unit id equals this screen's id; no match gives
     * an empty value.
     */
    private fun DeviceListState.findDeviceItem(): MaybeValue<DeviceListItemModel> {
        return pairedDevices.firstOrNull { it.unitId.toUnitId() == unitId }.toMaybeValue()
    }

    private fun List<UnitId>.containsCurrentUnit(): Boolean {
        return filter { it == unitId }.any()
    }

    /**
     * Collator uses the default locale, so "apple" sorts before "Banana", whereas plain String
     * order puts "Banana" first. sortedWith is stable, so equal names keep their source order.
     */
    private fun List<ActualCollectionListItem>.sortByName(): List<ActualCollectionListItem> {
        val collator = Collator.getInstance()
        return sortedWith { collectionA, collectionB ->
            collator.compare(collectionA.collectionName, collectionB.collectionName)
        }
    }

    /**
     * Does nothing when the fragment is detached. The target fragment, with request code 1, lets
     * the dialog reach onRemoveDeviceConfirmed.
     */
    fun showRemoveDeviceDialog(unitId: UnitId) {
        if (context != null) {
            removeDeviceDialog = RemoveDeviceDialog.newInstance(unitId)
            removeDeviceDialog.setTargetFragment(this, 1)
            removeDeviceDialog.show(parentFragmentManager, "removeDeviceDialog")
        }
    }

    override fun onRemoveDeviceConfirmed(unitId: UnitId) {
        // Deletions run in GlobalScope on IO, so they continue after this screen closes. Order:
        // the unit's thread by uuid, its messages, the unit itself, its forecasts, then its uuid
        // entry.
        GlobalScope.launch(Dispatchers.IO) {
            messageDao.findUnitThread(unitId)?.let { messageDao.deleteThreads(listOf(it.uuid)) }
            messageDao.deleteUnitMessages(unitId)
            deviceManager.forgetUnit(unitId)
            weatherDao.deleteLocationForecastsForUnitId(unitId)

            deviceRemovalTracker.removeUuid(unitId)
        }

        // Navigates up at once, without waiting for the deletions.
        findNavController().navigateUp()
    }

    override fun onPause() {
        super.onPause()

        // Stops all three subscriptions; onResume creates fresh ones.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the injected adapter so the destroyed RecyclerView is not kept referenced
        // through it.
        views.collectionList.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaches the same adapter that receives setState and emits itemClicks.
        views.collectionList.adapter = viewModel

        views.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        views.toolbar.inflateMenu(R.menu.device_info_toolbar_menu)

        views.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menuItemDeviceHelp -> {
                    // Uses the guest flag from the latest state emission.
                    val helpType = if (isGuestDevice) HelpPageType.GUEST_DEVICE_HELP else HelpPageType.DEVICE_HELP
                    startActivity(HelpActivity.createIntent(requireActivity(), helpType))
                }
                R.id.menuItemRemoveDevice -> showRemoveDeviceDialog(unitId)
                else -> return@setOnMenuItemClickListener false
            }
            // Handled items return true; unknown items return false earlier.
            return@setOnMenuItemClickListener true
        }
    }

    // True when the device reports a part number missing from the GCM device cache.
    private fun hasCachedAssociation(device: MaybeValue<DeviceListItemModel>): Boolean {
        // Example: part numbers ["X", "Y"] against a cache holding only "X" gives true. A null or
        // empty part number list, or an absent device, gives false.
        val model = device.orNull() ?: return false
        val partNumbers = model.deviceShortPartNumbers
        if (partNumbers != null && partNumbers.isNotEmpty()) {
            val knownPartNumbers = gcmCacheDevicesDao.pairedDevicesSnapshot.map { it.partNumber }
            return partNumbers.any { !knownPartNumbers.contains(it) }
        }
        return false
    }

    private fun showAppPermissionPage() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Capabilities are fetched on every call. GNCS support is passed to the permission
            // destination, and null capabilities count as unsupported.
            val capabilities = deviceFeatureSource.getCapabilities(unitId)
            val hasSmartNotificationsSupport = capabilities?.contains(GfdiSupportedCapability.GNCS) ?: false

            // Navigates only while something is still missing, so repeated taps after everything
            // is granted do nothing.
            if (needsPermissionsRequest()) {
                val action = DeviceInfoFragmentDirections.toRuntimePermission(hasSmartNotificationsSupport)
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Returns false only when none of the six permissions is PERMISSION_DENIED, location is not
     * NOT_ALLOWED, and location is either allowed all the time or the allow-background preference
     * is false. Example: all six granted, location allowed while in use and the preference true
     * gives true.
     */
    private fun needsPermissionsRequest(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_DENIED
        ) {
            if (PermissionHelper.getLocationPermissionStatus(requireContext()) != LocationPermissionStatus.NOT_ALLOWED) {
                if (PermissionHelper.getLocationPermissionStatus(requireContext()) == LocationPermissionStatus.ALLOWED_ALL_TIME ||
                    !backgroundLocationPrefs.getAllowBackgroundObservable().blockingFirst()
                ) {
                    return false
                }
            }
        }
        return true
    }

    @SuppressLint("NewApi")
    private fun hasCompanionAssociation(): Boolean {
        // CompanionDeviceManager exists from API 26. Any association held by the app counts, not
        // only one for this unit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = requireContext().getSystemService(CompanionDeviceManager::class.java)
            val associations = manager!!.associations
            if (associations.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    private fun navigateToDeviceModel(deviceModel: DeviceListItemModel) {
        findNavController().navigate(DeviceInfoFragmentDirections.toCollectionManager(deviceModel))
    }

    private fun navigateToDevice(unitId: UnitId, deviceName: String) {
        // The Wi-Fi setup destination takes the unit id in its unsigned long form plus the display
        // name.
        findNavController().navigate(DeviceInfoFragmentDirections.toWiFiSetup(unitId.unitIdUnsignedLong(), deviceName))
    }

    private fun showSyncResetToast() {
        val view: View = requireActivity().window.decorView
        // Same feedback as the Bluetooth reset: haptic feedback that ignores the global setting,
        // then a short toast.
        view.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
        Toast.makeText(requireContext(), R.string.message_sync_reset, Toast.LENGTH_SHORT).show()
    }

    private fun openNotificationSettings() {
        // May navigate to the permission page asynchronously while the settings step below runs
        // straight away.
        showAppPermissionPage()
        // With a companion association, the notification helper handles the request; otherwise the
        // system notification listener settings screen opens.
        if (hasCompanionAssociation()) {
            SmartNotificationsUtil.notifyNotificationAccessRequired(context, true, true)
        } else {
            requireActivity().startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }

    private fun navigateToOnlineSupport(unitId: String) {
        // The unit id is formatted into the support URL resource.
        val webpageScheme = resources.getString(R.string.online_device_support_url, unitId)

        val activity = requireActivity()
        val packageManager = activity.packageManager

        val webpage = Uri.parse(webpageScheme)
        val intent = Intent(Intent.ACTION_VIEW, webpage)

        // Starts the browser only when some activity can handle the intent; otherwise only logs.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent)
        } else {
            logNoActivityResolved(webpage)
        }
    }

    companion object {
        /**
         * Builds a deep link into MainActivity, using the serialized unit id, that leads to this
         * screen.
         */
        fun createIntent(context: Context, unitId: UnitId): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.data = Uri.parse(context.getString(R.string.deep_link_device_info_fmt, unitId.serialize()))
            return intent
        }

        fun createArguments(model: DeviceListItemModel): Bundle {
            val bundle = Bundle()
            // The keys "unitId" and "deviceName" must match the navigation argument names read by
            // unitId and deviceName above.
            bundle.putString("unitId", model.unitId.toUnitId().serialize())
            bundle.putString("deviceName", model.friendlyName)
            return bundle
        }
    }
}
