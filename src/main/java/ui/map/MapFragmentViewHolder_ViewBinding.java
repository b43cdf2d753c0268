/*
 * Assigns each MapFragmentViewHolder field by looking up its resource id in the given root view.
 * Fields declared as a plain View go through Utils.a with no class, while the others go through
 * Utils.c with the expected class, and each lookup carries a text naming the field.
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

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmin.android.apps.explore.R;

public final class MapFragmentViewHolder_ViewBinding implements Unbinder {

    /**
     * All lookups run at once in this constructor, in field order; field names and ids match
     * except dataFields, read from R.id.dataFieldsRecyclerView, and searchButton, read from
     * R.id.mapSearchButton.
     */
    public MapFragmentViewHolder_ViewBinding(MapFragmentViewHolder holder, View view) {
        holder.map = Utils.c(view, R.id.map, "field 'map'", GLSurfaceView.class);
        holder.coordinator = Utils.a(view, R.id.coordinator, "field 'coordinator'");
        holder.mapAndDataFields = Utils.a(view, R.id.mapAndDataFields, "field 'mapAndDataFields'");
        holder.statusBarPlaceholder = Utils.c(view, R.id.statusBarPlaceholder, "field 'statusBarPlaceholder'", Guideline.class);
        holder.settingsButton = Utils.c(view, R.id.settingsButton, "field 'settingsButton'", AppCompatImageButton.class);
        holder.addButton = Utils.c(view, R.id.addButton, "field 'addButton'", AppCompatImageButton.class);
        holder.scaleBarFrame = Utils.a(view, R.id.scaleBarFrame, "field 'scaleBarFrame'");
        holder.dataFieldsGroup = Utils.c(view, R.id.dataFieldsGroup, "field 'dataFieldsGroup'", Group.class);
        holder.dataFields = Utils.c(view, R.id.dataFieldsRecyclerView, "field 'dataFields'", RecyclerView.class);
        holder.searchButton = Utils.c(view, R.id.mapSearchButton, "field 'searchButton'", AppCompatImageButton.class);
        holder.locateMeButton = Utils.c(view, R.id.locateMeButton, "field 'locateMeButton'", AppCompatImageButton.class);
        holder.mapsButton = Utils.c(view, R.id.mapsButton, "field 'mapsButton'", Button.class);
        holder.rotationIndicator = Utils.c(view, R.id.rotationIndicator, "field 'rotationIndicator'", AppCompatImageButton.class);
        holder.norsaLioBottomSheet = Utils.c(view, R.id.norsaLioBottomSheet, "field 'norsaLioBottomSheet'", FrameLayout.class);
        holder.mapPickBottomSheet = Utils.c(view, R.id.mapPickBottomSheet, "field 'mapPickBottomSheet'", FrameLayout.class);
    }

    /**
     * The body is empty, so after unbind the holder still keeps every view it was given, unlike
     * MapScaleBarViewHolder_ViewBinding, which clears its fields.
     */
    @Override
    public void unbind() {
    }
}
