/*
 * Builds a settings row that shows a paired device's name, image and connection status, and keeps
 * that status current. The Fragment constructor inflates the layout through the primary
 * constructor and registers the row with the transform as its TunnelCallbacks. On each
 * viewAttributes emission it reads the transform's deviceState and fills the row, either directly
 * or from a coroutine. Later status strings arrive through onMessage, and both paths go through
 * updateStatusIcon, which also cancels any open help dialog. A link banner is placed in the host
 * fragment's child fragment manager when a calling app name is present, and it is taken out when
 * the activity-scoped BooleanPostViewModel flag becomes true.
 */
package com.garmin.welnonix.app.baseviews.custom

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.devicelink.DeviceLinkBannerFragment
import settings2.SettingsRowLayout
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.DeviceConnectionStatus
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.isResumed
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import com.garmin.welnonix.networkwrapper.networking.ImageHelper
import app.permissions.ActivityLauncher
import app.dialogs.UserDialogsHelper
import display.isLargeFont
import display.scaledSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.TaggedLogger
import com.garmin.android.apps.explore.R
import app.transform.device.BooleanTransform
import app.transform.device.DeviceState
import app.tunnel.TunnelCallbacks
import app.settings.lifecycle.BooleanPostViewModel

/**
 * The primary constructor only inflates and binds views; only the Fragment constructor registers
 * for updates and fills the row.
 */
class DeviceView constructor(
    ctx: Context,
    private var transform: BooleanTransform
) : SettingsRowLayout(ctx), TunnelCallbacks {
    private val logger = TaggedLogger("DeviceView")

    private val statusText: StyledTextView
    private val statusIcon: ImageView
    private val deviceNameText: StyledTextView
    private val deviceImage: AppCompatImageView
    /**
     * Holds the help dialog that is currently shown, if any, so that status changes and onComplete
     * can cancel it.
     */
    private var connectionDialog: Dialog? = null

    /**
     * Runs before the secondary constructor's body, so the four child views exist before any
     * observer or callback touches them.
     */
    init {
        inflate(ctx, R.layout.layout_paired_device, this)
        statusText = findViewById(R.id.device_status)
        statusIcon = findViewById(R.id.device_status_icon)
        deviceNameText = findViewById(R.id.device_name)
        deviceImage = findViewById(R.id.device_image)
    }

    constructor(
        fragment: Fragment,
        transform: BooleanTransform,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>
    ) : this(
        fragment.requireContext(),
        transform
    ) {
        // Registering here is what makes onMessage and onComplete reachable; onComplete undoes it.
        transform.registerForUpdates(this)

        // The whole fill runs again on every emission while the fragment's view lifecycle is
        // active, so each emission can start a new async load.
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner) {
            logger.logInfo("initialization & Observer : ${viewAttrs[ViewKeys.TITLE.key]}")
            this.initView(settingsViewModel, viewAttrs)
            val defaultImage =
                ActivityLauncher.getDrawable(context, R.drawable.ic_wp_opw_hyphen_device_medium)
            when (val deviceValue = transform.deviceState) {
                is DeviceState.DeviceValue -> {
                    updateDevice(
                        fragment,
                        deviceValue.deviceName,
                        deviceValue.macAddress,
                        deviceValue.deviceConnectionStatus,
                        deviceValue.deviceCallingAppName
                    ) {
                        ImageHelper.loadImageFromServer(
                            context,
                            deviceValue.deviceImageUrl,
                            deviceImage,
                            0,
                            defaultImage
                        )
                    }
                }
                is DeviceState.AsyncDeviceData -> {
                    // The suspending getters run on the application-wide scope rather than the
                    // fragment's scope, so the check after them skips the update if the fragment
                    // was detached or lost its view in the meantime.
                    WelnoNixInitializer.instance.scope.launch(
                        Dispatchers.Main.immediate
                    ) {
                        val deviceName = deviceValue.deviceName()
                        val deviceConnectionStatus = deviceValue.deviceConnectionStatus()
                        // When no image comes back, the medium device drawable is shown instead.
                        val deviceImageUrl = deviceValue.deviceImage() ?: defaultImage
                        val macAddress = deviceValue.deviceMacAddress()
                        val callingAppName = deviceValue.deviceCallingAppName()
                        if (!fragment.isAdded || fragment.view == null) {
                            return@launch
                        }
                        updateDevice(
                            fragment,
                            deviceName,
                            macAddress,
                            deviceConnectionStatus,
                            callingAppName
                        ) {
                            deviceImage.setImageDrawable(deviceImageUrl)
                            deviceImage.visibility = VISIBLE
                        }
                    }
                }
                else -> {
                    // Any state other than the two data cases shows the not-paired name, the
                    // default image and the not-connected text, and leaves the status icon as it
                    // was.
                    deviceNameText.setText(context.getString(R.string.device_not_paired))
                    deviceImage.setImageDrawable(defaultImage)
                    statusText.setText(context.getString(R.string.device_not_connected))
                }
            }
        }

        // The flag is shared across the activity, so a true value from any source removes the
        // banner from this fragment; false or null does nothing.
        ViewModelProvider(fragment.requireActivity()).get(BooleanPostViewModel::class.java).flag.observe(fragment.viewLifecycleOwner) {
            if (it == true) {
                removeHelpFragment(fragment)
            }
        }
        // With large font enabled, the connection status dimension is passed through scaledSize
        // with factor 2.0f and used for both the width and the height, so the icon stays square.
        if (context.isLargeFont()) {
            val iconSize = context.scaledSize(
                resources.getDimensionPixelSize(
                    R.dimen.connection_status_ld_icon_size
                ).toFloat(),
                2.0f
            ).toInt()
            statusIcon.layoutParams.width = iconSize
            statusIcon.layoutParams.height = iconSize
        }
    }

    override fun onComplete() {
        transform.unregisterForUpdates()
        connectionDialog?.cancel()
        connectionDialog = null
    }

    /**
     * Matching on the enum name is exact and case-sensitive; "CONNECTED" maps to CONNECTED, while
     * "connected" or any unknown string falls back to NOT_CONNECTED.
     */
    override fun onMessage(message: String) {
        logger.logInfo("onDataReceived: $message")
        val status =
            DeviceConnectionStatus.values().firstOrNull { enum -> enum.name == message }
                ?: DeviceConnectionStatus.NOT_CONNECTED
        statusText.setText(context.getString(status.resId))
        updateStatusIcon(status)
    }

    /**
     * The image is set through the callback so that each caller can load it in its own way; the
     * banner is attempted before any text changes.
     */
    private fun updateDevice(
        fragment: Fragment,
        deviceName: String,
        macAddress: String,
        deviceConnectionStatus: DeviceConnectionStatus,
        callingAppName: String?,
        onDeviceImageLoaded: () -> Unit
    ) {
        showHelpFragment(fragment, macAddress, callingAppName)
        deviceNameText.setText(deviceName)
        onDeviceImageLoaded()
        statusText.text = context.getString(deviceConnectionStatus.resId)
        statusIcon.setOnClickListener {
            // transform.isAvailable() is read at click time, so the dialog reflects the value at
            // that moment, not the value at update time.
            showConnectionHelpDialog(fragment, deviceName, transform.isAvailable())
        }
        updateStatusIcon(deviceConnectionStatus)
    }

    /**
     * This function will display the Connection Help dialog
     */
    private fun showConnectionHelpDialog(
        fragment: Fragment,
        deviceName: String,
        isMaxConnectionCapacity: Boolean
    ) {
        val title = context.getString(R.string.help_how_to_connect_title)
        val positiveButtonText = context.getString(R.string.lbl_close)
        // A true flag selects the max-capacity message with the device name; otherwise the
        // connectivity help text is filled with the device name and the device_name string.
        val description: String = if (isMaxConnectionCapacity) {
            context.getString(
                R.string.max_connection_capacity,
                deviceName
            )
        } else {
            context.getString(
                R.string.connectivity_help,
                deviceName,
                context.getString(R.string.device_name)
            )
        }

        val activity = fragment.activity
        // The dialog is created only while the activity is resumed; otherwise a tap does nothing
        // and the previous dialog reference is kept.
        if (activity != null && activity.isResumed()) {
            connectionDialog = UserDialogsHelper.createDialog(
                context = context,
                title = title,
                message = description,
                positiveButton = Pair(positiveButtonText, { dialog: DialogInterface, _: Int -> dialog.cancel() })
            )
            connectionDialog?.show()
        }
    }

    /**
     *  This function will update the Status icon based on connection Status.
     */
    private fun updateStatusIcon(deviceConnectionStatus: DeviceConnectionStatus) {
        logger.logInfo("handleDeviceStatusImageVisibility for status: ${deviceConnectionStatus.name}")
        connectionDialog?.cancel()
        // Because this when is an expression, it must be exhaustive, so DeviceConnectionStatus has
        // exactly these two values; connected hides the icon, and not connected shows it as the
        // tap target for the help dialog.
        statusIcon.visibility =
            when (deviceConnectionStatus) {
                DeviceConnectionStatus.CONNECTED -> View.GONE
                DeviceConnectionStatus.NOT_CONNECTED -> View.VISIBLE
            }
    }

    /**
     * This function will remove the Device banner
     */
    private fun removeHelpFragment(fragment: Fragment) {
        val bannerFragment =
            fragment.childFragmentManager.findFragmentByTag(DeviceLinkBannerFragment.tag)
        // With no tagged banner present, the transaction gets no further calls.
        val ft = fragment.childFragmentManager.beginTransaction()
        bannerFragment?.let {
            ft.q(it)
            ft.i()
        }
    }

    /**
     * This function will display the DeviceLinkBannerFragment
     */
    private fun showHelpFragment(
        fragment: Fragment,
        macAddress: String,
        callingAppName: String?
    ) {
        // A null or empty app name means no banner is considered at all.
        if (callingAppName.isNullOrEmpty()) {
            return
        }

        context?.let {
            // This instance only answers shouldShowLinkBanner; the fragment that is placed comes
            // from newInstance, under the same tag that removeHelpFragment looks up.
            val deviceBannerFragment = DeviceLinkBannerFragment(callingAppName)
            if (deviceBannerFragment.shouldShowLinkBanner(it, macAddress)) {
                val ft = fragment.childFragmentManager.beginTransaction()
                ft.s(
                    R.id.fragment_container,
                    DeviceLinkBannerFragment.newInstance(macAddress, callingAppName),
                    DeviceLinkBannerFragment.tag
                )
                ft.i()
            }
        }
    }
}
