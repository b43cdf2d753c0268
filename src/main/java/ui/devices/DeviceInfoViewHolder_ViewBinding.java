package ui.devices;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

/**
 * Writes each view straight into the holder's public fields. Those fields must stay non-private
 * and keep these names and types.
 */
public final class DeviceInfoViewHolder_ViewBinding implements Unbinder {

   public DeviceInfoViewHolder_ViewBinding(DeviceInfoViewHolder target, View source) {
      // The string names the target field and should stay in step if a field is renamed.
      target.deviceInfoIcon = a.c(source, R.id.device_info_icon, "field 'deviceInfoIcon'", ImageView.class);
      target.deviceBetaLabel = a.c(source, R.id.device_beta_label, "field 'deviceBetaLabel'", TextView.class);
      target.deviceInfoName = a.c(source, R.id.device_info_name_text, "field 'deviceInfoName'", TextView.class);
      target.deviceSyncErrorLabel = a.c(source, R.id.deviceSyncErrorLabel, "field 'deviceSyncErrorLabel'", AppCompatTextView.class);
      target.deviceInfoStatus = a.c(source, R.id.device_info_status_text, "field 'deviceInfoStatus'", TextView.class);
      target.deviceInfoSerialNumber = a.c(source, R.id.device_info_serial_number_text, "field 'deviceInfoSerialNumber'", TextView.class);
      target.deviceInfoSyncedDate = a.c(source, R.id.device_info_synced_date_text, "field 'deviceInfoSyncedDate'", TextView.class);
      target.deviceInfoSyncButton = a.c(source, R.id.device_info_sync_button, "field 'deviceInfoSyncButton'", AppCompatImageView.class);
      // This field is typed View and, unlike the rest, is bound by a call without a class
      // argument.
      target.deviceInfoNotConnected = a.a(source, R.id.device_info_not_connected, "field 'deviceInfoNotConnected'");
      target.removeDeviceButton = a.c(source, R.id.removeDeviceButton, "field 'removeDeviceButton'", Button.class);
      target.currentlyRecordingButton = a.c(source, R.id.currentActivityButton, "field 'currentlyRecordingButton'", Button.class);
      target.guestDeviceLabel = a.c(source, R.id.guest_device_label, "field 'guestDeviceLabel'", TextView.class);
   }

    public void unbind() {
    }
}
