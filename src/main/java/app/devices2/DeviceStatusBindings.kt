/*
 * Fills a status banner's text from a DeviceStatus, with separate rules for a general alert, an
 * emergency session and a tracking state, plus a helper that switches the banner background. Each
 * rule set is a first-match when, so branch order decides which message wins, and disconnection is
 * always checked first.
 */
package app.devices2

import android.view.View
import app.binding.StatusBannerBinding
import app.permissions.ActivityLauncher
import app.ui.support.resolveColorAttr
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import com.garmin.explore.devicedefs.smart.TrackingState

fun StatusBannerBinding.bindDeviceStatusAlert(
    deviceStatus: DeviceStatus
) {
    // A delegated device hides the whole banner and returns before any text is set.
    if (deviceStatus.isDelegated) {
        root.visibility = View.GONE
        return
    }
    root.visibility = View.VISIBLE

    val alertMessage = when {
        !deviceStatus.isConnected -> R.string.alert_message_device_disconnected
        // Only an explicit false shows the activation alert, while null (unknown) shows no text.
        deviceStatus.isInreachActivated == false -> R.string.alert_message_device_not_activated
        else -> null
    }
    text.setVisibleOrHidden(alertMessage != null)
    alertMessage?.let(text::setText)
}

fun StatusBannerBinding.bindEmergencyStatus(
    deviceStatus: DeviceStatus,
    status: EmergencySessionStatus?
) {

    val alertMessage = when {
        !deviceStatus.isConnected ->
            R.string.alert_message_device_disconnected

        status == EmergencySessionStatus.Off ->
            R.string.label_sos_inactive

        status == EmergencySessionStatus.Declared ->
            R.string.label_initiating_sos

        status == EmergencySessionStatus.Confirmed ->
            R.string.label_sos_in_progress

        status == EmergencySessionStatus.AttemptingToCancel ->
            R.string.label_sos_cancelling

        status == EmergencySessionStatus.Canceled ->
            R.string.label_sos_inactive

        // This branch is reached only when the session status is null or matches no branch above,
        // so any session message takes priority over the activation alert.
        deviceStatus.isInreachActivated == false ->
            R.string.alert_message_device_not_activated

        else -> null
    }
    // With no message, the previous text is cleared.
    text.text = null
    alertMessage?.let(text::setText)
}

fun StatusBannerBinding.bindTrackingState(
    deviceStatus: DeviceStatus,
    state: TrackingState?
) {
    val statusText = when {
        !deviceStatus.isConnected ->
            R.string.alert_message_device_disconnected

        state == TrackingState.Emergency ->
            R.string.label_sos_in_progress

        // An unknown activation shows no tracking text, unless the device is disconnected or in
        // emergency, since those branches come first.
        deviceStatus.isInreachActivated == null ->
            null

        deviceStatus.isInreachActivated == false ->
            R.string.alert_message_device_not_activated

        state == TrackingState.Off ->
            R.string.label_ready_to_start_tracking

        state == TrackingState.Normal ->
            R.string.label_tracking_in_progress

        else -> null
    }
    if (statusText == null) {
        text.text = null
    } else {
        text.setText(statusText)
    }
    // Upper case for emergency state only
    text.isAllCaps = state == TrackingState.Emergency
}

fun StatusBannerBinding.setBannerBackground(
    shouldShow: Boolean
) {
    text.apply {
        if (shouldShow) {
            // A shown banner takes the themed background colour, and otherwise the text background
            // becomes transparent.
            setBackgroundColor(context.resolveColorAttr(R.attr.deviceStatusBannerBackground))
        } else {
            setBackgroundColor(ActivityLauncher.getColor(context, R.color.transparent))
        }
    }
}
