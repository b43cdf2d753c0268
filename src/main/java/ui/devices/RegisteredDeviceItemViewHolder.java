/*
 * Holds the views of one registered-device row in a RecyclerView. The constructor stores the row's
 * root view and calls ButterKnife.bind, which fills the annotated fields from their layout ids.
 * Each getter returns its view, or raises NullPointerException through throw null if the field is
 * still null, so a missing binding fails at first access.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Keep;

@Keep
public final class RegisteredDeviceItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.beta_device_label)
    public TextView betaDeviceLabel;
    @BindView(R.id.device_description)
    public TextView deviceDescription;
    @BindView(R.id.deviceImage)
    public AppCompatImageView deviceImage;
    @BindView(R.id.guest_device_label)
    public TextView guestDeviceLabel;
    @BindView(R.id.deviceName)
    public TextView name;
    /**
     * The row's root view, kept final and returned unchanged by getView.
     */
    public final View view;

    public RegisteredDeviceItemViewHolder(View view) {
        super(view);
        this.view = view;
        // Runs after the root view is stored; the annotated fields stay null until this call
        // returns.
        ButterKnife.bind(this, this.view);
    }

    public final TextView getBetaDeviceLabel() {
        TextView textView = this.betaDeviceLabel;
        if (textView != null) {
            return textView;
        }
        // throw null raises a NullPointerException, so callers never receive a null view from a
        // getter.
        throw null;
    }

    public final TextView getDeviceDescription() {
        TextView textView = this.deviceDescription;
        if (textView != null) {
            return textView;
        }
        throw null;
    }

    public final AppCompatImageView getDeviceImage() {
        AppCompatImageView appCompatImageView = this.deviceImage;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        throw null;
    }

    public final TextView getGuestDeviceLabel() {
        TextView textView = this.guestDeviceLabel;
        if (textView != null) {
            return textView;
        }
        throw null;
    }

    public final TextView getName() {
        TextView textView = this.name;
        if (textView != null) {
            return textView;
        }
        throw null;
    }

    public final View getView() {
        return this.view;
    }
}
