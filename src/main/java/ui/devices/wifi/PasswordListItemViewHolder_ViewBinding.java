package ui.devices.wifi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class PasswordListItemViewHolder_ViewBinding implements Unbinder {
    public PasswordListItemViewHolder_ViewBinding(PasswordListItemViewHolder target, View source) {
        // Each required lookup throws if its view is absent or of the wrong type, so a layout
        // missing any of the three views cannot be bound here; unbind clears nothing afterwards.
        target.passwordBox = Utils.findRequiredViewAsType(source, R.id.passwordBox, "field 'passwordBox'", EditText.class);
        target.addButton = Utils.findRequiredViewAsType(source, R.id.wifi_setup_add_button, "field 'addButton'", Button.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.wifi_setup_cancel_button, "field 'cancelButton'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
