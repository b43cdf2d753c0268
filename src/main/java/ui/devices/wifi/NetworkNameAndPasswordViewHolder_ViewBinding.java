/*
 * Fills every annotated field of NetworkNameAndPasswordViewHolder from the row view, with one
 * findRequiredViewAsType lookup per field. Construction stops with an exception if any of the
 * seven views is absent or of another type; the quoted field names only feed that error text.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.Utils;

public final class NetworkNameAndPasswordViewHolder_ViewBinding implements Unbinder {
    public NetworkNameAndPasswordViewHolder_ViewBinding(NetworkNameAndPasswordViewHolder target, View source) {
        // Each lookup assigns a distinct field, so their order does not change the result; the
        // first view that is missing ends the whole binding.
        target.networkName = Utils.findRequiredViewAsType(source, R.id.networkNameEntryBox, "field 'networkName'", TextView.class);
        target.securityType = Utils.findRequiredViewAsType(source, R.id.securityType, "field 'securityType'", Spinner.class);
        target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.passwordInputLayout, "field 'passwordInputLayout'", TextInputLayout.class);
        target.passwordBox = Utils.findRequiredViewAsType(source, R.id.passwordBox, "field 'passwordBox'", EditText.class);
        target.passwordLabel = Utils.findRequiredViewAsType(source, R.id.passwordLabel, "field 'passwordLabel'", TextView.class);
        target.addButton = Utils.findRequiredViewAsType(source, R.id.wifi_setup_add_button, "field 'addButton'", Button.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.wifi_setup_cancel_button, "field 'cancelButton'", Button.class);
    }

    /**
     * unbind clears nothing, so the holder keeps its views afterwards.
     */
    @Override
    public void unbind() {
    }
}
