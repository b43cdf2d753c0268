/*
 * Holds the single text view of a plain text row in the device info list, filled by ButterKnife
 * when the holder is built.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class DeviceInfoTextViewHolder extends RecyclerView.ViewHolder {
    @BindView
    public TextView text;

    public DeviceInfoTextViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final TextView getText() {
        return text;
    }
}
