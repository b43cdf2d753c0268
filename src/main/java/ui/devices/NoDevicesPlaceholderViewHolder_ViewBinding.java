/*
 * Assigns the placeholder's two views from its root. Both lookups are required, so a missing id
 * throws IllegalStateException naming the field. No cast is made, because both fields are plain
 * View.
 */
package ui.devices;

import android.view.View;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class NoDevicesPlaceholderViewHolder_ViewBinding implements Unbinder {

   public NoDevicesPlaceholderViewHolder_ViewBinding(NoDevicesPlaceholderViewHolder target, View source) {
      target.compatibleDeviceListButton = Utils.findRequiredView(source, R.id.compatible_device_list_button, "field 'compatibleDeviceListButton'");
      target.pairDeviceButton = Utils.findRequiredView(source, R.id.pair_device_button, "field 'pairDeviceButton'");
   }

    public void unbind() {
    }
}
