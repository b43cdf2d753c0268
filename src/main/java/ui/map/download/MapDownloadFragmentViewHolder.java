/*
 * Holds the fourteen views of the layout under the mapDownloadLayout coordinator: the toolbar, the
 * region and waypoint buttons and their container, the map list with its loading group and empty
 * label, the in-progress list, and the total-progress bar, label and layout. Construction passes
 * the root to ButterKnife, which runs MapDownloadFragmentViewHolder_ViewBinding against it to set
 * every public field. Each getter then returns its field as it was set at binding.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class MapDownloadFragmentViewHolder {

    /**
     * Bound as a plain View, so binding checks only that the id exists. Any view type in the
     * layout is accepted for this field.
     */
    @BindView(R.id.bottom_sheet_collapsed_offset)
    public View bottomSheetOffsetView;

    /**
     * This field holds the ConstraintLayout with id bottomSheet. Binding fails unless that view is
     * a ConstraintLayout.
     */
    @BindView(R.id.bottomSheet)
    public ConstraintLayout bottomSheetProgress;

    @BindView(R.id.in_progress_downloads)
    public RecyclerView inProgressList;

    /**
     * A ConstraintLayout Group, so changing its visibility applies to every view it references in
     * the layout rather than to one view.
     */
    @BindView(R.id.loading_maps_group)
    public Group loadingMapsGroup;

    @BindView(R.id.mapDownloadLayout)
    public CoordinatorLayout mapDownloadLayout;

    @BindView(R.id.map_list)
    public RecyclerView mapList;

    @BindView(R.id.navigationToolbar)
    public Toolbar navigationToolbar;

    @BindView(R.id.no_maps_available)
    public TextView noMapsAvailableLabel;

    /**
     * Bound to the id buttons and typed only as ViewGroup, so any container type in the layout
     * passes the binding.
     */
    @BindView(R.id.buttons)
    public ViewGroup selectButtons;

    @BindView(R.id.select_region_button)
    public Button selectRegion;

    @BindView(R.id.select_waypoint_button)
    public Button selectWaypoint;

    /**
     * The bar, its label and its enclosing layout are three separate views. Hiding or updating one
     * does not change the others unless the layout nests them.
     */
    @BindView(R.id.overview_progress)
    public ProgressBar totalProgress;

    @BindView(R.id.map_download_progress_label)
    public TextView totalProgressLabel;

    @BindView(R.id.total_progress_layout)
    public LinearLayout totalProgressLayout;

    /**
     * The root must hold all fourteen ids with matching types. Every field is bound as required,
     * so one missing view makes construction throw instead of leaving a null field.
     */
    public MapDownloadFragmentViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    // Each getter throws a NullPointerException while its view is not bound.
    public final View getBottomSheetOffsetView() {
        // Reading the field once into a local means the null check and the return use the same
        // reference.
        View bottomSheetOffsetView = this.bottomSheetOffsetView;
        if (bottomSheetOffsetView == null) {
            throw null;
        }
        return bottomSheetOffsetView;
    }

    /**
     * Returns the bottomSheet ConstraintLayout, not a progress widget.
     */
    public final ConstraintLayout getBottomSheetProgress() {
        ConstraintLayout bottomSheetProgress = this.bottomSheetProgress;
        if (bottomSheetProgress == null) {
            throw null;
        }
        return bottomSheetProgress;
    }

    public final RecyclerView getInProgressList() {
        RecyclerView inProgressList = this.inProgressList;
        if (inProgressList == null) {
            throw null;
        }
        return inProgressList;
    }

    /**
     * The returned Group controls the visibility of the views it references, not of a container.
     */
    public final Group getLoadingMapsGroup() {
        Group loadingMapsGroup = this.loadingMapsGroup;
        if (loadingMapsGroup == null) {
            throw null;
        }
        return loadingMapsGroup;
    }

    public final CoordinatorLayout getMapDownloadLayout() {
        CoordinatorLayout mapDownloadLayout = this.mapDownloadLayout;
        if (mapDownloadLayout == null) {
            throw null;
        }
        return mapDownloadLayout;
    }

    public final RecyclerView getMapList() {
        RecyclerView mapList = this.mapList;
        if (mapList == null) {
            throw null;
        }
        return mapList;
    }

    public final Toolbar getNavigationToolbar() {
        Toolbar navigationToolbar = this.navigationToolbar;
        if (navigationToolbar == null) {
            throw null;
        }
        return navigationToolbar;
    }

    public final TextView getNoMapsAvailableLabel() {
        TextView noMapsAvailableLabel = this.noMapsAvailableLabel;
        if (noMapsAvailableLabel == null) {
            throw null;
        }
        return noMapsAvailableLabel;
    }

    /**
     * Returns the container bound to the buttons id. Its children are not limited to the two
     * select buttons by this code.
     */
    public final ViewGroup getSelectButtons() {
        ViewGroup selectButtons = this.selectButtons;
        if (selectButtons == null) {
            throw null;
        }
        return selectButtons;
    }

    public final Button getSelectRegion() {
        Button selectRegion = this.selectRegion;
        if (selectRegion == null) {
            throw null;
        }
        return selectRegion;
    }

    public final Button getSelectWaypoint() {
        Button selectWaypoint = this.selectWaypoint;
        if (selectWaypoint == null) {
            throw null;
        }
        return selectWaypoint;
    }

    public final ProgressBar getTotalProgress() {
        ProgressBar totalProgress = this.totalProgress;
        if (totalProgress == null) {
            throw null;
        }
        return totalProgress;
    }

    public final TextView getTotalProgressLabel() {
        TextView totalProgressLabel = this.totalProgressLabel;
        if (totalProgressLabel == null) {
            throw null;
        }
        return totalProgressLabel;
    }

    public final LinearLayout getTotalProgressLayout() {
        LinearLayout totalProgressLayout = this.totalProgressLayout;
        if (totalProgressLayout == null) {
            throw null;
        }
        return totalProgressLayout;
    }
}
