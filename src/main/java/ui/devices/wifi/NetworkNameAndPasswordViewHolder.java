/*
 * Row holder for a Wi-Fi form where a network name, a security type and a password are entered and
 * then added or cancelled. The constructor hands itself and the row to ButterKnife.bind, which
 * fills the seven annotated fields via NetworkNameAndPasswordViewHolder_ViewBinding. The getters
 * then give those views to whatever code fills the row, and each throws if its field is still
 * null.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.google.android.material.textfield.TextInputLayout;

import h0.g;

@g
public final class NetworkNameAndPasswordViewHolder extends RecyclerView.ViewHolder {
    /**
     * The annotated fields are public so the binding class can assign them directly; each ID here
     * must match the one looked up there.
     */
    @BindView(R.id.wifi_setup_add_button)
    public Button addButton;
    @BindView(R.id.wifi_setup_cancel_button)
    public Button cancelButton;
    @BindView(R.id.networkNameEntryBox)
    public TextView networkName;
    @BindView(R.id.passwordBox)
    public EditText passwordBox;
    @BindView(R.id.passwordInputLayout)
    public TextInputLayout passwordInputLayout;
    @BindView(R.id.passwordLabel)
    public TextView passwordLabel;
    @BindView(R.id.securityType)
    public Spinner securityType;

    public final View rootView;

    /**
     * super must run first; bind then searches only inside rootView, so every bound ID must exist
     * in this row's layout.
     */
    public NetworkNameAndPasswordViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    /**
     * Each getter turns a missing binding into an immediate NullPointerException at the call,
     * instead of a later failure on a null view.
     */
    public final EditText getPasswordBox() {
        if (passwordBox == null) {
            throw new NullPointerException();
        }
        return passwordBox;
    }

    public final TextView getPasswordLabel() {
        if (passwordLabel == null) {
            throw new NullPointerException();
        }
        return passwordLabel;
    }

    public final Button getCancelButton() {
        if (cancelButton == null) {
            throw new NullPointerException();
        }
        return cancelButton;
    }

    public final Button getAddButton() {
        if (addButton == null) {
            throw new NullPointerException();
        }
        return addButton;
    }

    public final Spinner getSecurityType() {
        if (securityType == null) {
            throw new NullPointerException();
        }
        return securityType;
    }

    public final TextView getNetworkName() {
        if (networkName == null) {
            throw new NullPointerException();
        }
        return networkName;
    }

    public final TextInputLayout getPasswordInputLayout() {
        if (passwordInputLayout == null) {
            throw new NullPointerException();
        }
        return passwordInputLayout;
    }
}
