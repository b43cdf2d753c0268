/*
 * RecyclerView holder for one preset message row, keeping its container layout, recipients text
 * and message text, which ButterKnife fills from the row view at construction.
 */
package ui.messages.presets;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class PresetListItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.presetListItem)
    public ConstraintLayout listItem;

    @BindView(R.id.presetRecipients)
    public TextView recipients;

    @BindView(R.id.message)
    public TextView message;

    public PresetListItemViewHolder(View view) {
        super(view);
        // Runs right after super, so the fields are set before any getter can be called; a
        // required id missing from the row layout makes construction fail.
        ButterKnife.bind(this, view);
    }

    public final ConstraintLayout getListItem() {
        return listItem;
    }

    public final TextView getMessage() {
        return message;
    }

    public final TextView getRecipients() {
        return recipients;
    }
}
