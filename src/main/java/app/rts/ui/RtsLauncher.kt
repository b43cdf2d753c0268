/*
 * Acts as the ConsumerTunnel for one device record, building the row transforms and settings
 * intents that the hosting screen asks for. getTransforms maps each transform type string to a
 * transform and remembers the last handled type so that back-to-back spacers can be detected.
 * getCustomAppSettingsIntent resolves a destination name through resolveExternalSettings into an
 * intent plus an optional external app. Destinations opened in the GCM app go through a
 * confirmation dialog instead of being returned. Launch-state changes are forwarded to the
 * callback given at construction.
 */
package app.rts.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote.ReturnActivity
import com.garmin.proto.generated.GDIWelnoNixProto.LinkOptions.ExternalLinkDestination
import com.garmin.proto.generated.GDIWelnoNixProto.RowType
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord
import com.garmin.welnonix.app.transforms.base.Transform

import app.tunnel.ConsumerTunnel
import device.model.DeviceManager
import device.unit.UnitId
import app.context.ContextHolder
import auth.AuthSessionManager

import welnonix.ExternalApp
import welnonix.RTSDeviceStatusTransform
import welnonix.RTSFindMyDevice
import welnonix.TransformType

import ui.devices.wifi.WifiSetupActivity

class RtsLauncher(
    private val deviceRecord: RTSDeviceRecord,
    private val onLaunchStateChanged: (Boolean) -> Unit,
    private val context: Context,
    private val exploreDeviceManager: DeviceManager,
    private val gcmAppRemote: GcmAppRemote,
    private val chinaFeatures: AuthSessionManager,
    private val ciqAppRemote: ContextHolder
) : ConsumerTunnel {
    /**
     * Last type passed to getTransforms that is not an unhandled type, null until the first such
     * call; it is read before being updated so spacer visibility compares the current row with the
     * one before it.
     */
    private var lastTransformType: String? = null
    /**
     * Int.toUInt reinterprets the bits, so a negative Int such as -1 becomes 4294967295 rather
     * than failing.
     */
    private val unitId: UnitId = UnitId(deviceRecord.unitId.toInt().toUInt())

    private val appName: String
        get() {
            // A labelRes of zero means the label is not a string resource, so the plain
            // non-localized label is used instead.
            return if (context.applicationInfo.labelRes > 0) {
                context.resources.getString(context.applicationInfo.labelRes)
            } else {
                context.applicationInfo.nonLocalizedLabel.toString()
            }
        }

    /**
     * Compares with the literal text, so a null receiver, such as lastTransformType before any
     * call, yields false.
     */
    private fun String?.isSpacer(): Boolean {
        return this == "SPACER"
    }

    override fun getCustomAppSettingsIntent(
        context: Context,
        externalSettings: String,
        title: String?
    ): Intent? {
        // externalApp is set only for destinations opened in another app, and that alone decides
        // between showing the dialog and returning the intent directly.
        val (intent, externalApp) = resolveExternalSettings(context, externalSettings)
        if (externalApp != null) {
            // The dialog names both this app and the target app; the intent starts only when the
            // user taps OK, and only if one was resolved.
            AlertDialog.Builder(context).setTitle(context.getString(R.string.title_leaving_app, appName)).setMessage(
                context.resources.getString(
                    R.string.label_redirection_for_more_settings,
                    context.resources.getString(externalApp.resourceId)
                )
            ).setPositiveButton(R.string.button_title_ok) { dialog, which ->
                intent?.let { context.startActivity(it) }
                dialog.dismiss()
            }.setNegativeButton(R.string.button_title_cancel) { dialog, _ -> dialog.dismiss() }.create().show()
            // Returning null keeps the caller from launching anything itself, since the dialog's
            // OK button owns the launch.
            return null
        } else {
            // Null when the destination is not recognised.
            return intent
        }
    }

    override fun getTransforms(context: Context, transformType: String): Transform? {
        // False only when both this type and the previous handled type are "SPACER": previous
        // "SPACER" with current "SPACER" gives false, while any other pair, including a null
        // previous type, gives true. It must be computed before lastTransformType changes below.
        val isEmpty = !transformType.isSpacer() || !lastTransformType.isSpacer()
        val returnTransform: Transform? = when (transformType) {
            TransformType.DEVICE_VIEW.type -> {
                RTSDeviceStatusTransform(
                    context,
                    exploreDeviceManager,
                    deviceRecord
                )
            }

            // A disconnected device gets the same status transform as the connected device view.
            TransformType.NOT_CONNECTED_DEVICE_VIEW.type -> {
                RTSDeviceStatusTransform(
                    context,
                    exploreDeviceManager,
                    deviceRecord
                )
            }

            TransformType.SINGLE_LABEL.type -> {
                LinkOptionsTransform(context)
            }

            TransformType.SPACER.type -> {
                VisibilityTransform(context, isEmpty)
            }

            TransformType.SYNC_DEVICE.type -> {
                NoOpSyncOperation(context)
            }

            TransformType.REMOVE_DEVICE.type -> {
                EmptyMenuItem(context)
            }

            TransformType.FIND_MY_DEVICE.type -> {
                RTSFindMyDevice(context, deviceRecord, exploreDeviceManager)
            }

            else -> null
        }
        // Unhandled types leave the remembered type untouched, so spacer comparison skips over
        // them; handled types and unknown strings (which return null) both update it.
        if (!transformType.isUnhandledTransformType()) {
            lastTransformType = transformType
        }

        return returnTransform
    }

    private fun resolveExternalSettings(context: Context, externalSettings: String): RtsIntentData {
        return when {
            externalSettings.equals("HELP_AND_INFO") -> {
                // The unit id goes into the support URL template as unsigned decimal text.
                val rawUnitId = unitId.value.toUInt()
                val urlStr = context.resources.getString(R.string.online_device_support_url, "$rawUnitId")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                RtsIntentData(intent)
            }

            externalSettings.equals(ExternalLinkDestination.WIFI_SETUP.name) -> {
                val intent = WifiSetupActivity.Launcher.createIntent(
                    context,
                    unitId,
                    deviceRecord.displayName
                )
                RtsIntentData(intent)
            }

            // Destinations that are opened in the GCM app
            externalSettings.equals(ExternalLinkDestination.GARMIN_PAY_SETUP.name) ||
                    externalSettings.equals(ExternalLinkDestination.MUSIC_PROVIDERS.name) ||
                    externalSettings.equals(ExternalLinkDestination.SAFETY_FEATURES.name) ||
                    externalSettings.equals(ExternalLinkDestination.SOLAR_INTENSITY.name) ||
                    externalSettings.equals(ExternalLinkDestination.TEXT_RESPONSE_SETUP.name) ||
                    externalSettings.equals(ExternalLinkDestination.APP_LIST_SETUP.name) ||
                    externalSettings.equals(ExternalLinkDestination.WIDGET_LIST_SETUP.name) ||
                    externalSettings.equals(ExternalLinkDestination.LIVE_TRACK.name) ||
                    externalSettings.equals(RowType.FEATURE_SETUP.name) -> {
                // The outer condition admits exactly these nine names, each mapped to the request
                // type the GCM app is asked to open.
                val gcmRequestType = when (externalSettings) {
                    ExternalLinkDestination.TEXT_RESPONSE_SETUP.name -> GcmAppRemote.GcmRequestType.TextResponses
                    ExternalLinkDestination.SAFETY_FEATURES.name -> GcmAppRemote.GcmRequestType.SafetyFeatures
                    ExternalLinkDestination.SOLAR_INTENSITY.name -> GcmAppRemote.GcmRequestType.SolarIntensity
                    ExternalLinkDestination.GARMIN_PAY_SETUP.name -> GcmAppRemote.GcmRequestType.GarminPay
                    ExternalLinkDestination.APP_LIST_SETUP.name -> GcmAppRemote.GcmRequestType.AppListSetup
                    ExternalLinkDestination.WIDGET_LIST_SETUP.name -> GcmAppRemote.GcmRequestType.WidgetListSetup
                    ExternalLinkDestination.MUSIC_PROVIDERS.name -> GcmAppRemote.GcmRequestType.ConfigureMusic
                    ExternalLinkDestination.LIVE_TRACK.name -> GcmAppRemote.GcmRequestType.LiveTrack
                    RowType.FEATURE_SETUP.name -> GcmAppRemote.GcmRequestType.OnboardingFinishSetup
                    else -> null
                }
                // Without an active account that has a user profile id, the intent stays null, yet
                // the result is still tagged GCM, so the dialog still appears and OK launches
                // nothing.
                val intent = if (gcmRequestType != null) {
                    AuthenticationHelper.getActiveAccount()?.connectData?.userProfileId?.let { userId ->
                        gcmAppRemote.resolveLaunchIntent(
                            context,
                            userId,
                            chinaFeatures.isChinaRegion(),
                            gcmRequestType,
                            ReturnActivity.Main,
                            unitId
                        )
                    }
                } else {
                    null
                }
                RtsIntentData(intent, ExternalApp.GCM)
            }

            else -> {
                // Unrecognised destinations get intent data built with no arguments, relying on
                // its defaults.
                RtsIntentData()
            }
        }
    }

    fun isDemoMode(): Boolean = false

    /**
     * Passes the launch state straight to the callback supplied at construction.
     */
    override fun onRTSLaunchState(state: Boolean) {
        onLaunchStateChanged(state)
    }

    /**
     * Exit is ignored: neither the code nor the device-removed flag is used.
     */
    override fun onExit(code: Int, deviceRemoved: Boolean) {}

    /** This app lists no accessories, so the section stays hidden. */
    override fun shouldShowAvailableAccessoriesRow(): Boolean = false

    companion object
}
