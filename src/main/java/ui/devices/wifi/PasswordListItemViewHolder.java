/*
 * Row holder for a password-only entry with add and cancel buttons. It uses the same view IDs for
 * the password box and the buttons as NetworkNameAndPasswordViewHolder. ButterKnife.bind in the
 * constructor fills the three fields through PasswordListItemViewHolder_ViewBinding, and each
 * getter throws if its field is still null.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class PasswordListItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.wifi_setup_add_button)
    public Button addButton;
    @BindView(R.id.wifi_setup_cancel_button)
    public Button cancelButton;
    @BindView(R.id.passwordBox)
    public EditText passwordBox;

    public final View rootView;

    /**
     * Binding searches only within rootView, so the row layout must contain all three IDs.
     */
    public PasswordListItemViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    public final EditText getPasswordBox() {
        if (passwordBox == null) {
            throw new NullPointerException();
        }
        return passwordBox;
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
}
