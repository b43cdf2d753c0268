/*
 * Fills all fourteen view fields of a MapDownloadFragmentViewHolder by looking up each id under
 * the given root view. Every lookup is required, so a missing id or a view of another type stops
 * the constructor with an exception. Lookups after the failing one then do not run.
 */
package ui.map.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class MapDownloadFragmentViewHolder_ViewBinding implements Unbinder {
    /**
     * Each lookup reads only the root view, so the order of these assignments has no effect on the
     * result. It decides only which field is reported when an earlier lookup fails first.
     */
    public MapDownloadFragmentViewHolder_ViewBinding(MapDownloadFragmentViewHolder target, View view) {
        target.mapDownloadLayout = Utils.findRequiredViewAsType(view, R.id.mapDownloadLayout, "field 'mapDownloadLayout'", CoordinatorLayout.class);
        target.navigationToolbar = Utils.findRequiredViewAsType(view, R.id.navigationToolbar, "field 'navigationToolbar'", Toolbar.class);
        // Checked only as ViewGroup, so the layout may use any container type for the buttons id.
        target.selectButtons = Utils.findRequiredViewAsType(view, R.id.buttons, "field 'selectButtons'", ViewGroup.class);
        target.selectWaypoint = Utils.findRequiredViewAsType(view, R.id.select_waypoint_button, "field 'selectWaypoint'", Button.class);
        target.selectRegion = Utils.findRequiredViewAsType(view, R.id.select_region_button, "field 'selectRegion'", Button.class);
        target.mapList = Utils.findRequiredViewAsType(view, R.id.map_list, "field 'mapList'", RecyclerView.class);
        // The Group is looked up like any other view. It must be a ConstraintLayout Group
        // somewhere under the root.
        target.loadingMapsGroup = Utils.findRequiredViewAsType(view, R.id.loading_maps_group, "field 'loadingMapsGroup'", Group.class);
        target.inProgressList = Utils.findRequiredViewAsType(view, R.id.in_progress_downloads, "field 'inProgressList'", RecyclerView.class);
        target.totalProgress = Utils.findRequiredViewAsType(view, R.id.overview_progress, "field 'totalProgress'", ProgressBar.class);
        target.totalProgressLayout = Utils.findRequiredViewAsType(view, R.id.total_progress_layout, "field 'totalProgressLayout'", LinearLayout.class);
        target.totalProgressLabel = Utils.findRequiredViewAsType(view, R.id.map_download_progress_label, "field 'totalProgressLabel'", TextView.class);
        // The field named bottomSheetProgress receives the view with id bottomSheet.
        target.bottomSheetProgress = Utils.findRequiredViewAsType(view, R.id.bottomSheet, "field 'bottomSheetProgress'", ConstraintLayout.class);
        // Uses findRequiredView with no type argument, so the field gets whatever View carries
        // this id without a cast check.
        target.bottomSheetOffsetView = Utils.findRequiredView(view, R.id.bottom_sheet_collapsed_offset, "field 'bottomSheetOffsetView'");
        target.noMapsAvailableLabel = Utils.findRequiredViewAsType(view, R.id.no_maps_available, "field 'noMapsAvailableLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are not released.
    }
}
