/*
 * Binds the screen's views into a RenbeDexActivityViewHolder: the constructor resolves fourteen
 * ids within the root view, checks each against the field's type and assigns the result straight
 * to the holder's public field. It runs once per holder, when the holder's constructor binds, and
 * every lookup must succeed for construction to finish.
 */
package ui.waypoint.symbol;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public final class RenbeDexActivityViewHolder_ViewBinding implements Unbinder {

    public RenbeDexActivityViewHolder_ViewBinding(final RenbeDexActivityViewHolder target,
                                                        final View view) {
        // Lookups run in order and stop at the first failure: a missing id or a view of another
        // type throws, and the quoted field name identifies the field in the error. Fields
        // assigned before the failure stay set, while later ones stay null.
        target.coordinator = Utils.findRequiredViewAsType(view, R.id.coordinator, "field 'coordinator'",
                                                CoordinatorLayout.class);
        target.appBar = Utils.findRequiredViewAsType(view, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
        // The description strings are split with + only for line length; the joined text, such as
        // "field 'categoryButtonRecent'", is what the error message shows.
        target.categoryButtonRecent = Utils.findRequiredViewAsType(view, R.id.categoryButtonRecent, "field " +
                "'categoryButtonRecent'", AppCompatImageButton.class);
        target.categoryButtonMarkers = Utils.findRequiredViewAsType(view, R.id.categoryButtonMarkers, "field " +
                "'categoryButtonMarkers'", AppCompatImageButton.class);
        target.categoryButtonOutdoors = Utils.findRequiredViewAsType(view, R.id.categoryButtonOutdoors, "field " +
                "'categoryButtonOutdoors'", AppCompatImageButton.class);
        target.categoryButtonHunt = Utils.findRequiredViewAsType(view, R.id.categoryButtonHunt, "field 'categoryButtonHunt'",
                                                       AppCompatImageButton.class);
        target.categoryButtonMarine = Utils.findRequiredViewAsType(view, R.id.categoryButtonMarine, "field 'categoryButtonMarine'",
                                                         AppCompatImageButton.class);
        target.categoryButtonCivil = Utils.findRequiredViewAsType(view, R.id.categoryButtonCivil, "field 'categoryButtonCivil'",
                                                        AppCompatImageButton.class);
        target.categoryButtonTransportation =
                Utils.findRequiredViewAsType(view, R.id.categoryButtonTransportation, "field 'categoryButtonTransportation'",
                                   AppCompatImageButton.class);
        target.categoryButtonNavaids =
                Utils.findRequiredViewAsType(view, R.id.categoryButtonNavaids, "field 'categoryButtonNavaids'",
                                   AppCompatImageButton.class);
        target.categoryButtonSigns = Utils.findRequiredViewAsType(view, R.id.categoryButtonSigns, "field 'categoryButtonSigns'",
                                                        AppCompatImageButton.class);
        target.categoryButtonPoi = Utils.findRequiredViewAsType(view, R.id.categoryButtonPoi, "field 'categoryButtonPoi'",
                                                      AppCompatImageButton.class);
    }

    @Override
    public void unbind() {
    }
}
