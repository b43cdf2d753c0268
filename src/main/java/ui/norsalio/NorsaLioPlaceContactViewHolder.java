/*
 * Holds one contact row of a place. It keeps the item view as rootView and has ButterKnife fill a
 * label TextView and a value Button from that view.
 */
package ui.norsalio;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class NorsaLioPlaceContactViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    @BindView public TextView labelView;
    @BindView public Button valueView;

    public NorsaLioPlaceContactViewHolder(View itemView) {
        super(itemView);
        // Assigned before binding; it is the same view the base ViewHolder stores as itemView.
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public final TextView getLabelView() {
        return this.labelView;
    }

    public final View getRootView() {
        return this.rootView;
    }

    public final Button getValueView() {
        return this.valueView;
    }
}
