/*
 * Binds the map download sheet view tree: a CoordinatorLayout holding a bottom sheet, two recycler
 * lists, loading and progress indicators, a toolbar and region and waypoint buttons. There is no
 * inflate method, so callers inflate the layout themselves and pass its root to bind. bind looks
 * up sixteen children by ID in a fixed order and throws at the first one that is missing.
 * Otherwise it builds the binding with the root stored twice, as rootView and as coordinator.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapDownloadSheetBinding implements ViewBinding {

    /**
     * This is the sheet's top-level view, returned by getRoot; it is the same object as
     * coordinator.
     */
    public final CoordinatorLayout rootView;

    public final ConstraintLayout bottomSheet;

    /**
     * Typed only as View, so the binding places no requirement on which widget class the layout
     * uses for this ID.
     */
    public final View bottomSheetCollapsedOffset;

    public final LinearLayout buttons;

    public final RecyclerView inProgressDownloads;

    /**
     * A ConstraintLayout Group is a helper whose visibility is applied to the views it references;
     * which views those are is set in the layout, not here.
     */
    public final Group loadingMapsGroup;

    public final TextView loadingMapsLabel;

    public final ProgressBar loadingMapsProgress;

    /**
     * Holds the same root view as rootView under a second name, so code may use either field and
     * reach the same object.
     */
    public final CoordinatorLayout coordinator;

    public final TextView mapDownloadProgressLabel;

    public final RecyclerView mapList;

    public final Toolbar navigationToolbar;

    public final TextView noMapsAvailable;

    public final ProgressBar overviewProgress;

    public final Button selectRegionButton;

    public final Button selectWaypointButton;

    public final Space spaceButtons;

    public final LinearLayout totalProgressLayout;

    /**
     * Arguments are stored as given with no null checks. bind guarantees that every argument is
     * non-null, so direct callers must keep that guarantee themselves.
     */
    public MapDownloadSheetBinding(CoordinatorLayout rootView,
                                   ConstraintLayout bottomSheet,
                                   View bottomSheetCollapsedOffset, LinearLayout buttons,
                                   RecyclerView inProgressDownloads, Group loadingMapsGroup,
                                   TextView loadingMapsLabel,
                                   ProgressBar loadingMapsProgress,
                                   CoordinatorLayout coordinator,
                                   TextView mapDownloadProgressLabel,
                                   RecyclerView mapList, Toolbar navigationToolbar,
                                   TextView noMapsAvailable,
                                   ProgressBar overviewProgress, Button selectRegionButton,
                                   Button selectWaypointButton, Space spaceButtons,
                                   LinearLayout totalProgressLayout) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.bottomSheetCollapsedOffset = bottomSheetCollapsedOffset;
        this.buttons = buttons;
        this.inProgressDownloads = inProgressDownloads;
        this.loadingMapsGroup = loadingMapsGroup;
        this.loadingMapsLabel = loadingMapsLabel;
        this.loadingMapsProgress = loadingMapsProgress;
        this.coordinator = coordinator;
        this.mapDownloadProgressLabel = mapDownloadProgressLabel;
        this.mapList = mapList;
        this.navigationToolbar = navigationToolbar;
        this.noMapsAvailable = noMapsAvailable;
        this.overviewProgress = overviewProgress;
        this.selectRegionButton = selectRegionButton;
        this.selectWaypointButton = selectWaypointButton;
        this.spaceButtons = spaceButtons;
        this.totalProgressLayout = totalProgressLayout;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a CoordinatorLayout whose subtree contains every ID below.
     * findChildViewById searches below the root, not the root itself, which is why coordinator is
     * taken from the root instead of being looked up.
     */
    public static MapDownloadSheetBinding bind(View rootView) {

        int id;
        // A lookup that returns null breaks out of this block with id still set to its ID. Since
        // lookups run in field order, only the first missing view is reported even if several are
        // absent.
        missingId:
        {
            id = R.id.bottomSheet;
            ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_collapsed_offset;
            View bottomSheetCollapsedOffset = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetCollapsedOffset == null) {
                break missingId;
            }

            id = R.id.buttons;
            LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
            if (buttons == null) {
                break missingId;
            }

            id = R.id.in_progress_downloads;
            RecyclerView inProgressDownloads = ViewBindings.findChildViewById(rootView, id);
            if (inProgressDownloads == null) {
                break missingId;
            }

            id = R.id.loading_maps_group;
            Group loadingMapsGroup = ViewBindings.findChildViewById(rootView, id);
            if (loadingMapsGroup == null) {
                break missingId;
            }

            id = R.id.loading_maps_label;
            TextView loadingMapsLabel = ViewBindings.findChildViewById(rootView, id);
            if (loadingMapsLabel == null) {
                break missingId;
            }

            id = R.id.loading_maps_progress;
            ProgressBar loadingMapsProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingMapsProgress == null) {
                break missingId;
            }

            // The coordinator is the root itself, so it needs no lookup and cannot be missing.
            // This cast sits between lookups, so a root that is not a CoordinatorLayout throws
            // ClassCastException only after the first seven views were found.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = R.id.map_download_progress_label;
            TextView mapDownloadProgressLabel = ViewBindings.findChildViewById(rootView, id);
            if (mapDownloadProgressLabel == null) {
                break missingId;
            }

            id = R.id.map_list;
            RecyclerView mapList = ViewBindings.findChildViewById(rootView, id);
            if (mapList == null) {
                break missingId;
            }

            id = R.id.navigationToolbar;
            Toolbar navigationToolbar = ViewBindings.findChildViewById(rootView, id);
            if (navigationToolbar == null) {
                break missingId;
            }

            id = R.id.no_maps_available;
            TextView noMapsAvailable = ViewBindings.findChildViewById(rootView, id);
            if (noMapsAvailable == null) {
                break missingId;
            }

            id = R.id.overview_progress;
            ProgressBar overviewProgress = ViewBindings.findChildViewById(rootView, id);
            if (overviewProgress == null) {
                break missingId;
            }

            id = R.id.select_region_button;
            Button selectRegionButton = ViewBindings.findChildViewById(rootView, id);
            if (selectRegionButton == null) {
                break missingId;
            }

            id = R.id.select_waypoint_button;
            Button selectWaypointButton = ViewBindings.findChildViewById(rootView, id);
            if (selectWaypointButton == null) {
                break missingId;
            }

            id = R.id.spaceButtons;
            Space spaceButtons = ViewBindings.findChildViewById(rootView, id);
            if (spaceButtons == null) {
                break missingId;
            }

            id = R.id.total_progress_layout;
            LinearLayout totalProgressLayout = ViewBindings.findChildViewById(rootView, id);
            if (totalProgressLayout == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups returned non-null, so every field of the
            // result is set.
            return new MapDownloadSheetBinding((CoordinatorLayout) rootView, bottomSheet, bottomSheetCollapsedOffset,
                    buttons, inProgressDownloads, loadingMapsGroup, loadingMapsLabel, loadingMapsProgress, coordinator,
                    mapDownloadProgressLabel, mapList, navigationToolbar, noMapsAvailable, overviewProgress,
                    selectRegionButton, selectWaypointButton, spaceButtons, totalProgressLayout);
        }
        // Example: if the first eight lookups succeed and map_list is absent, id equals
        // R.id.map_list here and the message ends with its full resource name, of the form
        // package:id/map_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
