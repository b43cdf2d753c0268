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

import p.b.a;

public final class MapDownloadFragmentViewHolder_ViewBinding implements Unbinder {
    /**
     * Fourteen lookups run in this order. If one throws, fields earlier in the list stay set and
     * later ones stay null.
     */
    public MapDownloadFragmentViewHolder_ViewBinding(MapDownloadFragmentViewHolder target, View view) {
        target.mapDownloadLayout = a.c(view, R.id.mapDownloadLayout, "field 'mapDownloadLayout'", CoordinatorLayout.class);
        target.navigationToolbar = a.c(view, R.id.navigationToolbar, "field 'navigationToolbar'", Toolbar.class);
        target.selectButtons = a.c(view, R.id.buttons, "field 'selectButtons'", ViewGroup.class);
        target.selectWaypoint = a.c(view, R.id.select_waypoint_button, "field 'selectWaypoint'", Button.class);
        target.selectRegion = a.c(view, R.id.select_region_button, "field 'selectRegion'", Button.class);
        // mapList and inProgressList are both RecyclerView. Only the id keeps them apart.
        target.mapList = a.c(view, R.id.map_list, "field 'mapList'", RecyclerView.class);
        target.loadingMapsGroup = a.c(view, R.id.loading_maps_group, "field 'loadingMapsGroup'", Group.class);
        target.inProgressList = a.c(view, R.id.in_progress_downloads, "field 'inProgressList'", RecyclerView.class);
        target.totalProgress = a.c(view, R.id.overview_progress, "field 'totalProgress'", ProgressBar.class);
        target.totalProgressLayout = a.c(view, R.id.total_progress_layout, "field 'totalProgressLayout'", LinearLayout.class);
        target.totalProgressLabel = a.c(view, R.id.map_download_progress_label, "field 'totalProgressLabel'", TextView.class);
        target.bottomSheetProgress = a.c(view, R.id.bottomSheet, "field 'bottomSheetProgress'", ConstraintLayout.class);
        // Unlike the other thirteen, this call passes no class, matching the field's plain View
        // type.
        target.bottomSheetOffsetView = a.a(view, R.id.bottom_sheet_collapsed_offset, "field 'bottomSheetOffsetView'");
        target.noMapsAvailableLabel = a.c(view, R.id.no_maps_available, "field 'noMapsAvailableLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are not released.
    }
}
