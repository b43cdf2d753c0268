/*
 * Holds an address chip's container, icon and address text, looked up once from the item view when
 * the holder is built and then read through the getters.
 */
package ui.messages.newmessage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.collections2.BaseViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class AddressChipViewHolder extends BaseViewHolder {

    @BindView(com.garmin.android.apps.explore.R.id.button)
    public ViewGroup chip;
    @BindView(com.garmin.android.apps.explore.R.id.imageView)
    public ImageView chipIcon;
    @BindView(com.garmin.android.apps.explore.R.id.address)
    public TextView address;

    public AddressChipViewHolder(View view) {
        super(view);

        // Fills the @BindView fields from the item view; before this runs every field is null, so
        // it must finish before any getter is used.
        ButterKnife.bind(this, view);
    }

    public final TextView getAddress() {
        return address;
    }

    public final ViewGroup getChip() {
        return chip;
    }

    public final ImageView getChipIcon() {
        return chipIcon;
    }
}
