/*
 * Holds the views of one row in the points list, so an adapter can reach the row's button, icon,
 * name and coordinate text without looking them up on every bind. The constructor hands itemView
 * to ButterKnife, which fills the four public fields through the matching generated binding, and
 * the getters only return those fields.
 */
package ui.details.pointslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class PointsListItemViewHolder extends RecyclerView.ViewHolder {
    @BindView
    public ViewGroup button;

    @BindView
    public AppCompatImageView pointIcon;

    @BindView
    public TextView pointNameTextView;

    @BindView
    public TextView pointCoordinateTextView;

    public PointsListItemViewHolder(View itemView) {
        super(itemView);
        // Runs after super so itemView is already set; until this returns, every bound field is
        // null.
        ButterKnife.bind(this, itemView);
    }

    public final ViewGroup getButton() {
        return button;
    }

    public final TextView getPointCoordinateTextView() {
        return pointCoordinateTextView;
    }

    public final AppCompatImageView getPointIcon() {
        return pointIcon;
    }

    public final TextView getPointNameTextView() {
        return pointNameTextView;
    }
}
