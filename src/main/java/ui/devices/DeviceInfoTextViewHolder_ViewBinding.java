/*
 * Sets the row's text view from device_info_text and clears it on unbind, after first dropping its
 * own holder reference.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class DeviceInfoTextViewHolder_ViewBinding implements Unbinder {
    private DeviceInfoTextViewHolder target;

    public DeviceInfoTextViewHolder_ViewBinding(DeviceInfoTextViewHolder target, View source) {
        this.target = target;
        target.text = a.c(source, R.id.device_info_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceInfoTextViewHolder target = this.target;
        // A second unbind returns quietly instead of throwing, since target is already null.
        if (target == null) {
            return;
        }
        this.target = null;
        target.text = null;
    }
}
