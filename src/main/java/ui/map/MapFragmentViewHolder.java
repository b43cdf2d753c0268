/*
 * Holds the views of the map screen, filled by ButterKnife from a root view when the holder is
 * constructed, and exposes them through getters. The resource id and the lookup used for each
 * field are set in MapFragmentViewHolder_ViewBinding.
 */
package ui.map;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public final class MapFragmentViewHolder {
    /**
     * Bound to the view with id R.id.map, typed as a GLSurfaceView.
     */
    @BindView
    public GLSurfaceView map;
    /**
     * Bound as a plain View and has no getter, so it is reached only through this public field.
     */
    @BindView
    public View coordinator;
    @BindView
    public View mapAndDataFields;
    @BindView
    public Guideline statusBarPlaceholder;
    @BindView
    public AppCompatImageButton settingsButton;
    @BindView
    public AppCompatImageButton addButton;
    @BindView
    public View scaleBarFrame;
    @BindView
    public Group dataFieldsGroup;
    /**
     * Bound to R.id.dataFieldsRecyclerView, not to an id named dataFields.
     */
    @BindView
    public RecyclerView dataFields;
    /**
     * Bound to R.id.mapSearchButton.
     */
    @BindView
    public AppCompatImageButton searchButton;
    @BindView
    public AppCompatImageButton locateMeButton;
    @BindView
    public Button mapsButton;
    @BindView
    public AppCompatImageButton rotationIndicator;
    /**
     * This field and mapPickBottomSheet are both FrameLayouts, each bound to the id of the same
     * name.
     */
    @BindView
    public FrameLayout norsaLioBottomSheet;
    @BindView
    public FrameLayout mapPickBottomSheet;

    /**
     * ButterKnife.bind must run here before any getter is used; until then every field is null.
     */
    public MapFragmentViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final AppCompatImageButton getAddButton() {
        return addButton;
    }

    public final RecyclerView getDataFields() {
        return dataFields;
    }

    public final Group getDataFieldsGroup() {
        return dataFieldsGroup;
    }

    public final AppCompatImageButton getLocateMeButton() {
        return locateMeButton;
    }

    public final GLSurfaceView getMap() {
        return map;
    }

    public final View getMapAndDataFields() {
        return mapAndDataFields;
    }

    public final FrameLayout getMapPickBottomSheet() {
        return mapPickBottomSheet;
    }

    public final Button getMapsButton() {
        return mapsButton;
    }

    public final FrameLayout getNorsaLioBottomSheet() {
        return norsaLioBottomSheet;
    }

    public final AppCompatImageButton getRotationIndicator() {
        return rotationIndicator;
    }

    public final View getScaleBarFrame() {
        return scaleBarFrame;
    }

    public final AppCompatImageButton getSearchButton() {
        return searchButton;
    }

    public final AppCompatImageButton getSettingsButton() {
        return settingsButton;
    }

    public final Guideline getStatusBarPlaceholder() {
        return statusBarPlaceholder;
    }
}
