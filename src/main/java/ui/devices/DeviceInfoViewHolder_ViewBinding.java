/*
 * Fills every bound field of a DeviceInfoViewHolder from its row view; ButterKnife.bind finds this
 * class by name and calls its constructor. Each lookup goes through ButterKnife's Utils, which
 * throws IllegalStateException naming the quoted field when the id is absent or the view has
 * another type. A layout missing any of these ids therefore fails as soon as the holder is built.
 */
package ui.devices;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

/**
 * Keeps no reference to the target after construction, so there is nothing for it to release
 * later.
 */
public final class DeviceInfoViewHolder_ViewBinding implements Unbinder {

   public DeviceInfoViewHolder_ViewBinding(DeviceInfoViewHolder target, View source) {
      target.deviceInfoIcon = Utils.findRequiredViewAsType(source, R.id.device_info_icon, "field 'deviceInfoIcon'", ImageView.class);
      target.deviceBetaLabel = Utils.findRequiredViewAsType(source, R.id.device_beta_label, "field 'deviceBetaLabel'", TextView.class);
      target.deviceInfoName = Utils.findRequiredViewAsType(source, R.id.device_info_name_text, "field 'deviceInfoName'", TextView.class);
      target.deviceSyncErrorLabel = Utils.findRequiredViewAsType(source, R.id.deviceSyncErrorLabel, "field 'deviceSyncErrorLabel'", AppCompatTextView.class);
      target.deviceInfoStatus = Utils.findRequiredViewAsType(source, R.id.device_info_status_text, "field 'deviceInfoStatus'", TextView.class);
      target.deviceInfoSerialNumber = Utils.findRequiredViewAsType(source, R.id.device_info_serial_number_text, "field 'deviceInfoSerialNumber'", TextView.class);
      target.deviceInfoSyncedDate = Utils.findRequiredViewAsType(source, R.id.device_info_synced_date_text, "field 'deviceInfoSyncedDate'", TextView.class);
      target.deviceInfoSyncButton = Utils.findRequiredViewAsType(source, R.id.device_info_sync_button, "field 'deviceInfoSyncButton'", AppCompatImageView.class);
      // deviceInfoNotConnected is a plain View, so only its presence is checked and no cast is
      // made.
      target.deviceInfoNotConnected = Utils.findRequiredView(source, R.id.device_info_not_connected, "field 'deviceInfoNotConnected'");
      target.removeDeviceButton = Utils.findRequiredViewAsType(source, R.id.removeDeviceButton, "field 'removeDeviceButton'", Button.class);
      target.currentlyRecordingButton = Utils.findRequiredViewAsType(source, R.id.currentActivityButton, "field 'currentlyRecordingButton'", Button.class);
      target.guestDeviceLabel = Utils.findRequiredViewAsType(source, R.id.guest_device_label, "field 'guestDeviceLabel'", TextView.class);
   }

    /**
     * Empty body: unbinding leaves all twelve fields of the target holding their views.
     */
    public void unbind() {
    }
}
