/*
 * Assigns the row's button, switch and label to the holder from its root view; containerView is
 * left alone because the holder sets it itself, and unbind does nothing.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class DeviceInfoListItemButtonViewHolder_ViewBinding implements Unbinder {
    public DeviceInfoListItemButtonViewHolder_ViewBinding(DeviceInfoListItemButtonViewHolder target, View source) {
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", ConstraintLayout.class);
        // The id is itemSwitch while the field is toggle; the label string names the field, so a
        // failed lookup points at toggle.
        target.toggle = Utils.findRequiredViewAsType(source, R.id.itemSwitch, "field 'toggle'", SwitchCompat.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.buttonLabel, "field 'title'", TextView.class);
    }

    public void unbind() {
    }
}
