/*
 * Shows a banner whose trailing link asks the companion device manager to associate with one
 * Bluetooth MAC address, and reports through an activity-scoped ViewModel whether the user
 * approved the pairing. A tap on the link first asks to turn Bluetooth on if needed. Once
 * Bluetooth is on, startAssociation posts a 10-second timeout log and calls associate. The
 * API-specific callback then cancels that timeout and launches the system chooser. The chooser's
 * result comes back in onActivityResult under ACTIVITY_REQUEST_CODE. Callers use
 * shouldShowLinkBanner to decide whether to add the fragment at all.
 */
package app.devicelink

import android.bluetooth.BluetoothAdapter
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.permissions.ActivityLauncher
import app.settings.lifecycle.BooleanPostViewModel
import app.util.BluetoothHelper
import app.util.DeviceLinkChecker
import app.util.PermissionChecker
import app.util.TaggedLogger
import multilink2.BluetoothChecker
import resources.ColorRes
import resources.DimenResources
import resources.StringResources

/**
 * Banner text ending in a tappable link that starts companion-device association for the MAC
 * address passed in the arguments. Which callback is used is fixed once, at construction, by API
 * level. The calling app's name is in the arguments too, so the system can recreate the fragment.
 */
class DeviceLinkBannerFragment() : Fragment() {
    constructor(callingApp: String) : this() {
        this.callingApp = callingApp
    }

    /**
     * Runs on the main looper; its only posted job is timeoutRunnable, and cancelTimeout clears
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var macAddress: String? = null
    private var callingApp: String? = null
    private var deviceManager: CompanionDeviceManager? = null
    private lateinit var viewModel: BooleanPostViewModel
    /**
     * When it fires it only writes a log entry; the association request itself is left running.
     */
    private val timeoutRunnable = Runnable {
        logger.logError("Timeout scanning to associate device")
    }
    private val logger: TaggedLogger = TaggedLogger(TAG)
    /**
     * Assigned only on API 26+, and startAssociation reads it only behind the same check, so lower
     * API levels never touch the uninitialized property.
     */
    private lateinit var associationCallback: CompanionDeviceManager.Callback

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 33+ the system reports through onAssociationPending, and below that through
            // onDeviceFound. Both paths go to launchAssociationIntent, and both failure paths go
            // to onAssociationFailed.
            associationCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                object : CompanionDeviceManager.Callback() {
                    override fun onAssociationPending(intentSender: IntentSender) {
                        logger.logInfo("Companion Device -> onAssociationPending SUCCESS")
                        launchAssociationIntent(intentSender)
                    }

                    override fun onFailure(error: CharSequence?) {
                        onAssociationFailed(error)
                    }

                }
            } else {
                object : CompanionDeviceManager.Callback() {
                override fun onDeviceFound(chooserLauncher: IntentSender) {
                    logger.logInfo("Companion Device -> onDeviceFound SUCCESS")
                    launchAssociationIntent(chooserLauncher)
                }

                override fun onFailure(error: CharSequence?) {
                    onAssociationFailed(error)
                }

            }
            }
        }
    }

    /**
     * Cancels the timeout so a failure is not later followed by a misleading timeout log.
     */
    private fun onAssociationFailed(error: CharSequence?) {
        cancelTimeout()
        logger.logError("Companion Device -> failed to associate device: $error")
    }

    /**
     * Does nothing below API 26 or when no MAC address was read from the arguments. The filter
     * matches that exact address, and setSingleDevice asks for that one device only.
     */
    fun startAssociation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            macAddress?.let { address ->
                val deviceFilter = BluetoothDeviceFilter.Builder()
                    .setAddress(address)
                    .build()
                val pairingRequest = AssociationRequest.Builder()
                    .addDeviceFilter(deviceFilter)
                    .setSingleDevice(true)
                    .build()

                logger.logInfo("Companion Device Link triggered")
                // Posted before associate, so even when deviceManager is null the timeout entry is
                // logged 10000 ms later. Each call posts another timeout, but cancelTimeout
                // removes them all.
                handler.postDelayed(timeoutRunnable, 10000)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // callbacks run directly on the calling thread
                    deviceManager?.associate(pairingRequest, { it.run() }, associationCallback)
                } else {
                    // With a null handler the callback is delivered on the current thread's
                    // looper.
                    deviceManager?.associate(pairingRequest, associationCallback, null)
                }
            }
        }
    }

    /**
     * Returns false for an empty address, missing permissions, an address BluetoothChecker
     * rejects, or API below 26. Because && short-circuits, isDeviceLinked2 runs only when all of
     * those pass, and a linked device also yields false.
     */
    fun shouldShowLinkBanner(context: Context, deviceMacAddress: String): Boolean {
        if (deviceMacAddress.isEmpty()) {
            logger.logInfo("shouldShowLinkBanner: deviceMac address is empty string, return false")
            return false
        }

        if (!PermissionChecker().hasPermissions(context)) {
            logger.logInfo("shouldShowLinkBanner: BLUETOOTH permissions not granted, return false")
            return false
        }

        val isDeviceLinkSupported = BluetoothChecker.isValidAddress(deviceMacAddress)

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && isDeviceLinkSupported
                && !DeviceLinkChecker().isDeviceLinked2(
                    context, deviceMacAddress
                )
    }

    /**
     * Cancels the timeout first because the system has answered in time. The chooser's result
     * comes back to onActivityResult under ACTIVITY_REQUEST_CODE. If sending fails it is only
     * logged and the ViewModel flag is left untouched.
     */
    fun launchAssociationIntent(associationIntent: IntentSender){
        cancelTimeout()

        try {
            startIntentSenderForResult(associationIntent, ACTIVITY_REQUEST_CODE, null, 0, 0, 0, Bundle())
        } catch (exception: IntentSender.SendIntentException) {
            logger.logError("Companion Device -> failed to associate device: ${exception.message}")
        }
    }

    /**
     * Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ACTIVITY_REQUEST_CODE -> {
                // Posts true only for RESULT_OK; a cancelled chooser posts false.
                viewModel.setFlag(resultCode == android.app.Activity.RESULT_OK)
            }
            ENABLE_BLUETOOTH_REQUEST_CODE -> {
                // Re-checks the adapter state instead of trusting resultCode before starting
                // association.
                if (BluetoothHelper.isBluetoothEnabled()) {
                    startAssociation()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, callingApp keeps the value from the secondary constructor. With
        // arguments, a missing key sets it to null.
        arguments?.let {
            macAddress = it.getString(DEVICE_MAC_ADDRESS)
            callingApp = it.getString(CALLING_APP)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceManager = context?.getSystemService(CompanionDeviceManager::class.java)
        }
    }

    /**
     * Builds the banner in code as a single TextView, which onViewCreated relies on when it casts
     * the view. The text colour falls back to opaque white when there is no context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View {
        val v = TextView(context)
        v.setBackgroundResource(ColorRes.bannerBackground)
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenResources.textSize))
        v.setTextColor(context?.let { ActivityLauncher.getColor(it, ColorRes.textColor) } ?: 0xFFFFFFFF.toInt())
        val padding = resources.getDimension(DimenResources.padding).toInt()
        v.setPadding(padding, padding, padding, padding)
        logger.logInfo("onCreateView")
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so other components using the activity's ViewModelProvider see
        // the same flag.
        viewModel = ViewModelProvider(requireActivity())[BooleanPostViewModel::class.java]

        view as TextView
        val linkMyDevice = getString(StringResources.linkMyDevice)
        val formatStr = getString(StringResources.linkFormat, callingApp)
        // The link text is appended last, so the span below covers exactly its characters. For
        // example, "Use X." (6) plus " " plus "Link" (4) gives length 11, with the span at 7..11.
        val completeStr = "${formatStr} $linkMyDevice"
        val spanned = SpannableString(completeStr)
        spanned.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                if (!BluetoothHelper.isBluetoothEnabled()) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH_REQUEST_CODE)
                } else {
                    startAssociation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ActivityLauncher.getColor((view as TextView).context, ColorRes.linkColor)
                ds.isUnderlineText = false
            }
        }, spanned.length - linkMyDevice.length, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = spanned
    }

    /**
     * Removes every pending message on this handler, not only timeoutRunnable.
     */
    fun cancelTimeout() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        val TAG = "DeviceLinkBanner"

        private const val DEVICE_MAC_ADDRESS = "arg_mac_address"
        private const val CALLING_APP = "arg_calling_app"
        /**
         * The two request codes let onActivityResult tell the chooser result apart from the
         * enable-Bluetooth result.
         */
        private const val ACTIVITY_REQUEST_CODE = 123
        private const val ENABLE_BLUETOOTH_REQUEST_CODE = 456

        /**
         * Stores both values in the arguments, where onCreate reads them back, including after the
         * system recreates the fragment.
         */
        fun newInstance(macAddress: String, callingApp: String): DeviceLinkBannerFragment {
            val args = Bundle()
            args.putString(DEVICE_MAC_ADDRESS, macAddress)
            args.putString(CALLING_APP, callingApp)
            val fragment = DeviceLinkBannerFragment()

            fragment.arguments = args
            return fragment
        }

        fun getTag() : String {
            return TAG
        }
    }
}
