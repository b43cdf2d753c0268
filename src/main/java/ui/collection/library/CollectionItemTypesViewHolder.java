/*
 * Holds the views of one RecyclerView row: a LinearLayout and six ExploreListIconButton views for
 * waypoints, tracks, routes, activities, unorganized and all. The constructor binds the public
 * fields through ButterKnife, and the getters return those same references to callers that set up
 * each button.
 */
package ui.collection.library;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

import ui.collection.ExploreListIconButton;

@g
public final class CollectionItemTypesViewHolder extends RecyclerView.ViewHolder {

    /**
     * Container of the six buttons; it has no getter, so callers reach it only through this public
     * field.
     */
    @BindView(R.id.layout) public LinearLayout layout;
    @BindView(R.id.waypointsButton) public ExploreListIconButton waypointsButton;
    @BindView(R.id.tracksButton) public ExploreListIconButton tracksButton;
    @BindView(R.id.routesButton) public ExploreListIconButton routesButton;
    @BindView(R.id.activitiesButton) public ExploreListIconButton activitiesButton;
    @BindView(R.id.unorganizedButton) public ExploreListIconButton unorganizedButton;
    @BindView(R.id.allButton) public ExploreListIconButton allButton;

    public CollectionItemTypesViewHolder(View view) {
        super(view);
        // Until this bind runs every field is null, so the getters are only usable once the
        // constructor has returned.
        ButterKnife.bind(this, view);
    }

    public final ExploreListIconButton getActivitiesButton() {
        return activitiesButton;
    }

    public final ExploreListIconButton getAllButton() {
        return allButton;
    }

    public final ExploreListIconButton getRoutesButton() {
        return routesButton;
    }

    public final ExploreListIconButton getTracksButton() {
        return tracksButton;
    }

    public final ExploreListIconButton getUnorganizedButton() {
        return unorganizedButton;
    }

    public final ExploreListIconButton getWaypointsButton() {
        return waypointsButton;
    }
}
