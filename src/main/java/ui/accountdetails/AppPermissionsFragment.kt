/*
 * Shows a list of the app's runtime permissions with their granted state, and lets the user tap a
 * row to either request that permission or open the system app settings. Taps go from the
 * adapter's click listener, set in onResume, to one handle*Permission method per row, which calls
 * requestPermissionsWithRationale or PermissionHelper.openAppSettings. EasyPermissions then
 * delivers results to onRequestPermissionsResult, which refreshes the list, clears device
 * connections after a Bluetooth grant, or shows a settings dialog when every asked permission is
 * permanently denied. The bluetoothPermissionPending flag carries a Bluetooth change across a trip
 * to system settings, and onResume checks it.
 */
package ui.accountdetails

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.SettingsListBinding
import device.model.DeviceManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import device.pairing.IntentCallback
import app.settings3.PermissionHelper
import app.settings3.SyncPreferences
import app.settings3.UserPromptPreferences
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import app.settings.AppPermissionsFragmentArgs
import app.settings.PermissionsAdapter
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import util.LocationPermissionDialogFragment
import util.LocationPermissionDialogFragment.PermissionDialogListener

class AppPermissionsFragment : BaseFragment(R.layout.account_section_app_info), PermissionDialogListener {

    private val views by fragmentViewBinding(SettingsListBinding::bind)
    /**
     * Resolved lazily, so the arguments are only read when refreshPermissionStatus needs
     * shouldDisplayAllPermissions.
     */
    private val navArgsLazy = navArgs<AppPermissionsFragmentArgs>()
    private val navArgs: AppPermissionsFragmentArgs
        get() = navArgsLazy.value
    /**
     * Lives as long as the fragment instance, so the same adapter is attached to each new
     * RecyclerView in onViewCreated.
     */
    private val adapter = PermissionsAdapter()

    @Inject
    lateinit var userAlerts: UserPromptPreferences

    @Inject
    lateinit var permissionPrompt: IntentCallback

    @Inject
    lateinit var sessionTracker: SyncPreferences

    @Inject
    lateinit var deviceConnections: DeviceManager

    /**
     * Set to true just before the user is sent to settings for Bluetooth. onResume resets it and
     * clears device connections once BLUETOOTH_CONNECT is granted, so the clearing runs at most
     * once per trip.
     */
    private var bluetoothPermissionPending = false

    // used to determine if the dialog has already been seen
    private var backgroundLocationDismissed = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.settingsList.adapter = adapter
        views.settingsList.layoutManager = LinearLayoutManager(context)
        views.settingsList.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // The function references work as click listeners because navigateUp and onSettingsClick
        // take the clicked View, even though neither uses it.
        views.toolbar.setNavigationOnClickListener(::navigateUp)
        views.toolbar.title = getString(R.string.app_settings_app_permissions_title)

        views.bottomButton.visibility = View.VISIBLE
        views.bottomButton.setOnClickListener(::onSettingsClick)

        // Restore the dismissed status after recreation, otherwise read it from the stored preference.
        backgroundLocationDismissed = savedInstanceState?.let {
            // getBoolean returns false for a missing key rather than null, so the preference
            // fallback applies only when there is no saved state at all.
            it.getBoolean(BACKGROUND_LOCATION_PERMISSION_DISMISSED)
        } ?: userAlerts.backgroundLocationPermissionWarningDismissedPreference.get()

        // These writes come after the read above, so this visit still uses the preference value
        // from before the screen was opened. From the next fresh visit on, both warnings count as
        // dismissed.
        userAlerts.setSmartNotificationsWarningDismissed(true)
        userAlerts.backgroundLocationPermissionWarningDismissedPreference.set(true)
    }

    private fun navigateUp(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Does nothing if the fragment is no longer attached to a context.
     */
    private fun onSettingsClick(view: View) {
        context?.let {
            PermissionHelper.openAppSettings(it)
        }
    }
    /**
     * True only when all six permissions are granted; a single denial makes it false.
     * requireContext throws if the fragment is detached, so call this only while attached.
     */
    private fun hasCoreAppPermissions() =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

    /**
     * Each handler follows the same split. If the gating permission is missing, it asks at
     * runtime. If it is already granted, it opens app settings, which is where the user can change
     * it. Here only BLUETOOTH_CONNECT is checked, but both BLUETOOTH_SCAN and BLUETOOTH_CONNECT
     * are requested.
     */
    private fun handleBluetoothPermission(context: Context) {
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
            requestPermissionsWithRationale(context,
                RC_BLUETOOTH_PERMISSION, RC_BLUETOOTH_PERMISSION_WITH_RATIONALE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            // Marks the settings trip, so that onResume clears device connections if
            // BLUETOOTH_CONNECT is granted on return.
            bluetoothPermissionPending = true
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handleCalendarPermission(context: Context) {
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.READ_CALENDAR)) {
            requestPermissionsWithRationale(context,
                RC_CALENDAR_PERMISSION, RC_CALENDAR_PERMISSION_WITH_RATIONALE, Manifest.permission.READ_CALENDAR)
        } else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handleCallLogPermission(context: Context) {
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.READ_CALL_LOG)) {
            requestPermissionsWithRationale(context,
                RC_CALL_LOG_PERMISSION, RC_CALL_LOG_PERMISSION_WITH_RATIONALE, Manifest.permission.READ_CALL_LOG)
        } else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handleContactsPermission(context: Context) {
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.READ_CONTACTS)) {
            requestPermissionsWithRationale(context,
                RC_CONTACTS_PERMISSION, RC_CONTACTS_PERMISSION_WITH_RATIONALE,  Manifest.permission.READ_CONTACTS)
        } else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handleLocationPermission(context: Context) {
        // Fine location first shows LocationPermissionDialogFragment instead of the system prompt.
        // The actual request only happens when the dialog calls back onSettingsRequested.
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationPermissionDialogFragment()
                .show(requireFragmentManager(), "LocationPermissionDialogFragment")
        } else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handlePhoneCallsPermission(context: Context) {
        // On API 26 and above the set includes ANSWER_PHONE_CALLS, giving three permissions; below
        // that it has two.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            arrayOf(
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS
            )
        } else {
            arrayOf(
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE
            )
        }

        // If any one permission in the set is missing, all of them are requested together.
        if (!PermissionHelper.hasAllPermissions(context, permissions)) {
            requestPermissionsWithRationale(context,
                RC_PHONE_CALLS_PERMISSION, RC_PHONE_CALLS_PERMISSION_WITH_RATIONALE, *permissions)
        } else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handleSmsPermission(context: Context) {
        // Gated on READ_SMS, but the request covers both SEND_SMS and READ_SMS.
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.READ_SMS)) {
            requestPermissionsWithRationale(context,
                RC_SMS_PERMISSION, RC_SMS_PERMISSION_WITH_RATIONALE, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS)
        } else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    private fun handleStoragePermission(context: Context) {
        // Gated on WRITE_EXTERNAL_STORAGE, and the request asks for both read and write.
        if (!PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsWithRationale(context,
                RC_EXTERNAL_STORAGE_PERMISSION, RC_EXTERNAL_STORAGE_PERMISSION_WITH_RATIONALE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        else {
            PermissionHelper.openAppSettings(requireContext())
        }
    }

    /**
     * Callback from the location dialog; choosing "not now" leaves the list as it was.
     */
    override fun onNotNowSelected() {
    }

    /**
     * Callback from the location dialog when the user goes ahead. It requests
     * ACCESS_FINE_LOCATION, and the result comes back with code 9.
     */
    override fun onSettingsRequested() {
        requestPermissionsWithRationale(
            requireContext(),
            RC_LOCATION_PERMISSION, RC_LOCATION_PERMISSION_WITH_RATIONALE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * request is only used to look up the rationale text. requestRationale is the code handed to
     * EasyPermissions, so results always arrive with the odd _WITH_RATIONALE codes. If every
     * listed permission is already granted, the call does nothing.
     */
    private fun requestPermissionsWithRationale(context: Context, request: Int, requestRationale: Int, vararg permission: String) {
        if (!EasyPermissions.hasPermissions(context, *permission)) {
            for (per in permission) {
            }
            // EasyPermissions shows the rationale string before the system prompt when the
            // platform reports that a rationale should be shown.
            EasyPermissions.requestPermissions(this,
                context.getString(getRationaleMessageRes(request)),
                requestRationale, *permission)
        }
    }

    /**
     * Acts only for Bluetooth codes 14 and 15 when at least one permission was granted. For
     * example, code 15 with grantResults [DENIED, GRANTED] triggers clearAll. The work runs on the
     * IO dispatcher in lifecycleScope, so it is cancelled when the fragment's lifecycle is
     * destroyed.
     */
    private fun refreshDeviceConnections(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (setOf(RC_BLUETOOTH_PERMISSION, RC_BLUETOOTH_PERMISSION_WITH_RATIONALE)
                .contains(requestCode) && grantResults.contains(PackageManager.PERMISSION_GRANTED)
        ) {
            lifecycleScope.launch(Dispatchers.IO) {
                deviceConnections.clearAll()
            }
        }
    }

    /**
     * Rebuilds the list state from live permission checks, so it reflects changes made in system
     * settings as well as in dialogs.
     */
    private fun refreshPermissionStatus() {
        if (hasCoreAppPermissions()) {
            // permissionPrompt is reset only when all six core permissions are granted.
            permissionPrompt.onReset()
        }

        // With no context attached, nothing is submitted and the list keeps its previous state.
        context?.let {
            val displayAllPermissions = navArgs.shouldDisplayAllPermissions
            val callLogsGranted = ContextCompat.checkSelfPermission(it, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
            val contactsGranted = ContextCompat.checkSelfPermission(it, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
            val callsGranted = ContextCompat.checkSelfPermission(it, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
            val textsGranted = ContextCompat.checkSelfPermission(it, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
            val storageGranted = ContextCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val calendarGranted = ContextCompat.checkSelfPermission(it, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
            val locationPermissionStatus = PermissionHelper.getLocationPermissionStatus(requireContext())
            // The location rationale row depends on backgroundLocationDismissed, which came from
            // saved state or the stored preference.
            val showLocationRationale = PermissionHelper.shouldShowLocationRationale(requireContext(), backgroundLocationDismissed)
            val bluetoothConnectGranted = PermissionHelper.isBluetoothConnectGranted(requireContext())

            // Arguments are passed by position, so their order must match submitPermissions.
            // Bluetooth is passed as null instead of a Boolean when isApi31OrLater is false.
            adapter.submitPermissions(
                displayAllPermissions,
                calendarGranted,
                callLogsGranted,
                contactsGranted,
                callsGranted,
                textsGranted,
                locationPermissionStatus,
                storageGranted,
                if (PermissionHelper.isApi31OrLater()) bluetoothConnectGranted else null,
                showLocationRationale
            )
        }
    }

    /**
     * Both codes of a pair map to the same string; for example, 10 and 11 both give the phone
     * calls text. Any other code returns 0, and every code used in this class is covered.
     */
    private fun getRationaleMessageRes(requestCode: Int): Int {
        return when (requestCode) {
            RC_CALENDAR_PERMISSION , RC_CALENDAR_PERMISSION_WITH_RATIONALE -> R.string.app_permissions_explanation_calendar
            RC_CALL_LOG_PERMISSION , RC_CALL_LOG_PERMISSION_WITH_RATIONALE -> R.string.app_permissions_explanation_call_logs
            RC_CONTACTS_PERMISSION , RC_CONTACTS_PERMISSION_WITH_RATIONALE -> R.string.app_permissions_explanation_contacts
            RC_EXTERNAL_STORAGE_PERMISSION , RC_EXTERNAL_STORAGE_PERMISSION_WITH_RATIONALE -> R.string.app_permissions_explanation_external_storage
            RC_LOCATION_PERMISSION , RC_LOCATION_PERMISSION_WITH_RATIONALE ->  R.string.app_permissions_explanation_location
            RC_PHONE_CALLS_PERMISSION , RC_PHONE_CALLS_PERMISSION_WITH_RATIONALE -> R.string.app_permissions_explanation_phone_calls
            RC_SMS_PERMISSION, RC_SMS_PERMISSION_WITH_RATIONALE -> R.string.app_permissions_explanation_sms_messages
            RC_BLUETOOTH_PERMISSION, RC_BLUETOOTH_PERMISSION_WITH_RATIONALE -> R.string.message_bluetooth_permission_rationale
            else -> 0
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // REQUEST_CODES holds all sixteen codes, 0 to 15; results with any other code are ignored
        // here.
        if (REQUEST_CODES.contains(requestCode)) {

            // Starts true and is ANDed once per permission, so a single permission that still
            // allows a rationale makes it false. For example, with SEND_SMS reporting true and
            // READ_SMS false, the result is false and no settings dialog appears.
            var allPermanentlyDenied = true
            // wipe out if any are not true.
            permissions.forEach {
                allPermanentlyDenied = allPermanentlyDenied && !shouldShowRequestPermissionRationale(it)
            }
            // Any single grant refreshes the list, even if other permissions in the same request
            // were denied.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                // refresh the displayed permission status
                refreshPermissionStatus()
                refreshDeviceConnections(requestCode, permissions, grantResults)

            }
            // none granted and all permanently denied: show the app settings dialog.
            else if (allPermanentlyDenied && RATIONALE_REQUEST_CODES.contains(requestCode)) {
                // A Bluetooth code sets the pending flag, so that granting the permission in
                // settings is noticed in onResume.
                if (setOf(RC_BLUETOOTH_PERMISSION, RC_BLUETOOTH_PERMISSION_WITH_RATIONALE).contains(requestCode)) {
                    bluetoothPermissionPending = true
                }
                // The dialog shows the same rationale text and offers the user a way into app
                // settings, since the system will no longer prompt.
                AppSettingsDialog.Builder(this)
                    .setRationale(getRationaleMessageRes(requestCode))
                    .build()
                    .show()
            }
        }
    }

    /**
     * Runs on every return from system settings or a permission dialog, so the list always shows
     * current grants. The click listener is installed here, after the status refresh.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionStatus()
        adapter.setOnItemClickListener {
            when (it) {
                is PermissionsAdapter.ItemClick.CalendarClick -> context?.let { context -> handleCalendarPermission(context) }
                is PermissionsAdapter.ItemClick.CallLogsClick -> context?.let { context -> handleCallLogPermission(context) }
                is PermissionsAdapter.ItemClick.ContactsClick -> context?.let { context -> handleContactsPermission(context) }
                is PermissionsAdapter.ItemClick.StorageClick -> context?.let { context -> handleStoragePermission(context) }
                is PermissionsAdapter.ItemClick.LocationClick -> context?.let { context -> handleLocationPermission(context) }
                is PermissionsAdapter.ItemClick.PhoneClick -> context?.let { context -> handlePhoneCallsPermission(context) }
                is PermissionsAdapter.ItemClick.SmsClick -> context?.let { context -> handleSmsPermission(context) }
                is PermissionsAdapter.ItemClick.NearbyDevicesClick -> context?.let { context -> handleBluetoothPermission(context) }
            }
        }

        // Only a flagged settings trip triggers clearing. For example, the flag is true and
        // BLUETOOTH_CONNECT is now granted, so the flag is reset and clearAll runs once on IO. If
        // the permission is still denied, the flag stays set for a later resume.
        if (bluetoothPermissionPending && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            bluetoothPermissionPending = false
            lifecycleScope.launch(Dispatchers.IO) {
                deviceConnections.clearAll()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the dismissed flag across recreation, so onViewCreated does not reread the
        // preference it has since overwritten.
        outState.putBoolean(BACKGROUND_LOCATION_PERMISSION_DISMISSED, backgroundLocationDismissed)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val BACKGROUND_LOCATION_PERMISSION_DISMISSED = "BackgroundLocationPermissionDismissedStatus"
        /**
         * Codes come in pairs: the even one selects the rationale text, and the odd
         * _WITH_RATIONALE one is sent to the system and returned with results.
         */
        private const val RC_CALENDAR_PERMISSION = 0
        private const val RC_CALENDAR_PERMISSION_WITH_RATIONALE = 1
        private const val RC_CALL_LOG_PERMISSION = 2
        private const val RC_CALL_LOG_PERMISSION_WITH_RATIONALE = 3
        private const val RC_CONTACTS_PERMISSION = 4
        private const val RC_CONTACTS_PERMISSION_WITH_RATIONALE = 5
        private const val RC_EXTERNAL_STORAGE_PERMISSION = 6
        private const val RC_EXTERNAL_STORAGE_PERMISSION_WITH_RATIONALE = 7
        private const val RC_LOCATION_PERMISSION = 8
        private const val RC_LOCATION_PERMISSION_WITH_RATIONALE = 9
        private const val RC_PHONE_CALLS_PERMISSION = 10
        private const val RC_PHONE_CALLS_PERMISSION_WITH_RATIONALE = 11
        private const val RC_SMS_PERMISSION = 12
        private const val RC_SMS_PERMISSION_WITH_RATIONALE = 13
        private const val RC_BLUETOOTH_PERMISSION = 14
        private const val RC_BLUETOOTH_PERMISSION_WITH_RATIONALE = 15

        /**
         * Membership here decides whether onRequestPermissionsResult handles a result at all.
         */
        private val REQUEST_CODES = arrayOf(
            RC_CALENDAR_PERMISSION, RC_CALENDAR_PERMISSION_WITH_RATIONALE,
            RC_CALL_LOG_PERMISSION, RC_CALL_LOG_PERMISSION_WITH_RATIONALE,
            RC_CONTACTS_PERMISSION, RC_CONTACTS_PERMISSION_WITH_RATIONALE,
            RC_EXTERNAL_STORAGE_PERMISSION, RC_EXTERNAL_STORAGE_PERMISSION_WITH_RATIONALE,
            RC_LOCATION_PERMISSION, RC_LOCATION_PERMISSION_WITH_RATIONALE,
            RC_PHONE_CALLS_PERMISSION, RC_PHONE_CALLS_PERMISSION_WITH_RATIONALE,
            RC_SMS_PERMISSION, RC_SMS_PERMISSION_WITH_RATIONALE,
            RC_BLUETOOTH_PERMISSION, RC_BLUETOOTH_PERMISSION_WITH_RATIONALE,
        )

        /**
         * Only these odd codes can lead to the app settings dialog when every permission is
         * permanently denied.
         */
        private val RATIONALE_REQUEST_CODES = arrayOf(
            RC_CALENDAR_PERMISSION_WITH_RATIONALE,
            RC_CALL_LOG_PERMISSION_WITH_RATIONALE,
            RC_CONTACTS_PERMISSION_WITH_RATIONALE,
            RC_EXTERNAL_STORAGE_PERMISSION_WITH_RATIONALE,
            RC_LOCATION_PERMISSION_WITH_RATIONALE,
            RC_PHONE_CALLS_PERMISSION_WITH_RATIONALE,
            RC_SMS_PERMISSION_WITH_RATIONALE,
            RC_BLUETOOTH_PERMISSION_WITH_RATIONALE,
        )
    }
}
