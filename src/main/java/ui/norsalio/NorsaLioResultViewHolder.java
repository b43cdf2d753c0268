/*
 * Holds one row of a RecyclerView list of results. It keeps the item view as rootView and has
 * ButterKnife fill a title, a subtitle and an icon from it, for the code that binds each row.
 */
package ui.norsalio;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class NorsaLioResultViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    @BindView public TextView titleTextView;
    @BindView public TextView subtitleTextView;
    @BindView public AppCompatImageView resultIcon;

    public NorsaLioResultViewHolder(View view) {
        super(view);
        // Refers to the same view as the inherited itemView and is set before binding, so it is
        // never null afterwards.
        rootView = view;
        ButterKnife.bind(this, view);
    }

    public final AppCompatImageView getResultIcon() {
        return resultIcon;
    }

    public final View getRootView() {
        return rootView;
    }

    public final TextView getSubtitleTextView() {
        return this.subtitleTextView;
    }

    public final TextView getTitleTextView() {
        return this.titleTextView;
    }
}
