/*
 * Drives a single text view that reports a device's connection, activation, SOS and tracking
 * state. Each update method walks an ordered chain of checks to pick a string resource, with a
 * null Number meaning no message, and then writes the result to the text view. The chains differ
 * in what they do when nothing applies. Only updateConnectionStatus changes visibility, and
 * setHighlighted only swaps the background colour, so a caller mixing these methods decides what
 * stays shown.
 */
package ui.devices;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus;
import com.garmin.explore.devicedefs.smart.TrackingState;

import common.ThemeAttributes;
import common.ViewVisibility;
import common.device.DeviceConnectionState;

public final class DeviceStatusBanner {

   /**
    * Taken from the view passed to the constructor and used to resolve the highlight colours.
    */
   public final Context context;
   @BindView(butterknife.R.id.text) public TextView text;

   public DeviceStatusBanner(View view) {
      Context viewContext = view.getContext();
      this.context = viewContext;
      ButterKnife.bind(this, view);
   }

   public final void setHighlighted(boolean isHighlighted) {
      if(isHighlighted) {
         TextView text = this.text;
         // When highlighted, the background uses the colour the current theme gives this
         // attribute. Otherwise it becomes the transparent colour resource, so the text sits on
         // whatever is behind it.
         int color = ThemeAttributes.resolveColor(this.context, R.attr.deviceStatusBannerBackground);
         text.setBackgroundColor(color);
      } else {
         TextView text = this.text;
         int color = ContextCompat.getColor(this.context, R.color.transparent);
         text.setBackgroundColor(color);
      }

   }

   // The banner is only visible while the device is disconnected or not activated.
   public final void updateConnectionStatus(DeviceConnectionState connectionState) {
      boolean connected = connectionState.isConnected();

      // A Number is used so that null can mean no message. Example: a connected device whose
      // getActivated() is null ends with null here and the banner hides, because
      // Boolean.FALSE.equals treats null like true and never unboxes it.
      Number resource;
      if (!connected) {
         resource = R.string.alert_message_device_disconnected;
      } else if (Boolean.FALSE.equals(connectionState.getActivated())) {
         resource = R.string.alert_message_device_not_activated;
      } else {
         resource = null;
      }

      TextView text = this.text;
      // Visibility is set before the text, and when the banner hides its text is left unchanged.
      ViewVisibility.setVisible(text, resource != null);
      if (resource != null) {
         int textResource = resource.intValue();
         TextView textView = this.text;
         textView.setText(textResource);
      }
   }

   // Keeps the previous text when no message applies.
   public final void updateSosStatus(DeviceConnectionState connectionState,
                                     EmergencySessionStatus status) {
      // Disconnection wins over any SOS status, and all five named SOS statuses are checked before
      // activation. A not-activated device in Declared therefore shows the initiating label. Only
      // a status outside those five, such as null, reaches the activation check. Off and Canceled
      // share the inactive label.
      Number resource;

      if (!connectionState.isConnected()) {
         resource = R.string.alert_message_device_disconnected;
      } else if (status == EmergencySessionStatus.Off) {
         resource = R.string.label_sos_inactive;
      } else if (status == EmergencySessionStatus.Declared) {
         resource = R.string.label_initiating_sos;
      } else if (status == EmergencySessionStatus.Confirmed) {
         resource = R.string.label_sos_in_progress;
      } else if (status == EmergencySessionStatus.AttemptingToCancel) {
         resource = R.string.label_sos_cancelling;
      } else if (status == EmergencySessionStatus.Canceled) {
         resource = R.string.label_sos_inactive;
      } else if (Boolean.FALSE.equals(connectionState.getActivated())) {
         resource = R.string.alert_message_device_not_activated;
      } else {
         resource = null;
      }

      // Visibility is not changed here, so text set while the banner is hidden stays hidden until
      // updateConnectionStatus shows it.
      if (resource != null) {
         int textResource = resource.intValue();
         TextView text = this.text;
         text.setText(textResource);
      }
   }

   public final void updateTrackingStatus(DeviceConnectionState connectionState,
                                          TrackingState state) {
      // Emergency is checked right after disconnection and before activation, so it shows even
      // when activation is false or unknown. Unknown activation (null) gives no message ahead of
      // the Off and Normal checks. Example: connected, activated true and state Off gives the
      // ready-to-start label, while the same with activated null clears the text.
      Number resource;
      if (!connectionState.isConnected()) {
         resource = R.string.alert_message_device_disconnected;
      } else if (state == TrackingState.Emergency) {
         resource = R.string.label_sos_in_progress;
      } else if (connectionState.getActivated() == null) {
         resource = null;
      } else if (!connectionState.getActivated()) {
         resource = R.string.alert_message_device_not_activated;
      } else if (state == TrackingState.Off) {
         resource = R.string.label_ready_to_start_tracking;
      } else if (state == TrackingState.Normal) {
         resource = R.string.label_tracking_in_progress;
      } else {
         resource = null;
      }

      TextView text = this.text;
      // Unlike updateSosStatus, having no message clears the text instead of keeping the old one.
      if (resource == null) {
         text.setText(null);
      } else {
         text.setText(resource.intValue());
      }

      // An active emergency is shown in capitals.
      boolean emergency = state == TrackingState.Emergency;
      // Set on every call, so capitals left by an earlier emergency are turned off for any other
      // state.
      text.setAllCaps(emergency);
   }
}
