/*
 * Groups the fourteen views of a place detail layout behind getters: title and distance, address,
 * coordinates, a nested contacts list, two buttons, attribution and an error block. It does not
 * extend RecyclerView.ViewHolder. The constructor only hands the given view to ButterKnife, so
 * every field is filled from that view's hierarchy, and the holder keeps no reference to the view
 * itself.
 */
package ui.norsalio;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class NorsaLioPlaceViewHolder {
    @BindView public NestedScrollView detailsScrollView;
    @BindView public TextView titleText;
    @BindView public TextView distanceText;
    @BindView public AppCompatImageView errorIcon;
    @BindView public TextView errorText;
    @BindView public Button addWaypointButton;
    @BindView public TextView addressLabel;
    @BindView public TextView addressText;
    /**
     * A RecyclerView of its own inside the details: binding supplies only the view, so whoever
     * uses it must give it an adapter and layout manager before any rows appear.
     */
    @BindView public RecyclerView contactsRecyclerView;
    @BindView public TextView coordinatesLabel;
    @BindView public TextView coordinatesText;
    @BindView public Button placeDetailLink;
    @BindView public TextView attributionText;
    /**
     * A ConstraintLayout Group: changing its visibility changes that of every view it references
     * in the layout, so those views can be shown or hidden together.
     */
    @BindView public Group errorGroup;

    public NorsaLioPlaceViewHolder(View view) {
        // Every field stays null until this call returns.
        ButterKnife.bind(this, view);
    }

    public final Button getAddWaypointButton() {
        return this.addWaypointButton;
    }

    public final TextView getAddressLabel() {
        return this.addressLabel;
    }

    public final TextView getAddressText() {
        return this.addressText;
    }

    public final TextView getAttributionText() {
        return this.attributionText;
    }

    public final RecyclerView getContactsRecyclerView() {
        return this.contactsRecyclerView;
    }

    public final TextView getCoordinatesLabel() {
        return this.coordinatesLabel;
    }

    public final TextView getCoordinatesText() {
        return this.coordinatesText;
    }

    public final NestedScrollView getDetailsScrollView() {
        return this.detailsScrollView;
    }

    public final TextView getDistanceText() {
        return this.distanceText;
    }

    public final Group getErrorGroup() {
        return this.errorGroup;
    }

    public final AppCompatImageView getErrorIcon() {
        return this.errorIcon;
    }

    public final TextView getErrorText() {
        return this.errorText;
    }

    public final Button getPlaceDetailLink() {
        return this.placeDetailLink;
    }

    public final TextView getTitleText() {
        return this.titleText;
    }
}
