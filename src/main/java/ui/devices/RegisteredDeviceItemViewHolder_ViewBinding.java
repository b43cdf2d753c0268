/*
 * Assigns each view field of a RegisteredDeviceItemViewHolder by looking up its id in the row view
 * and casting the result to the field's type; ButterKnife.bind creates this class for the holder.
 * Utils.findRequiredViewAsType requires every view to be present, and the quoted string names the
 * field in its error. unbind does nothing, so the fields keep their views afterwards.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class RegisteredDeviceItemViewHolder_ViewBinding implements Unbinder {
    public RegisteredDeviceItemViewHolder_ViewBinding(RegisteredDeviceItemViewHolder registeredDeviceItemViewHolder, View view) {
        registeredDeviceItemViewHolder.deviceImage = Utils.findRequiredViewAsType(view, R.id.deviceImage, "field 'deviceImage'", AppCompatImageView.class);
        registeredDeviceItemViewHolder.name = Utils.findRequiredViewAsType(view, R.id.deviceName, "field 'name'", TextView.class);
        registeredDeviceItemViewHolder.deviceDescription = Utils.findRequiredViewAsType(view, R.id.device_description, "field 'deviceDescription'", TextView.class);
        registeredDeviceItemViewHolder.betaDeviceLabel = Utils.findRequiredViewAsType(view, R.id.beta_device_label, "field 'betaDeviceLabel'", TextView.class);
        registeredDeviceItemViewHolder.guestDeviceLabel = Utils.findRequiredViewAsType(view, R.id.guest_device_label, "field 'guestDeviceLabel'", TextView.class);
    }

    public void unbind() {
    }
}
