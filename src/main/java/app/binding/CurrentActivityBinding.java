/*
 * Holds typed references to a screen made of a field list, a GLSurfaceView map, a toolbar and a
 * nested device-name block, plus two views that may be absent. bind fills these from an already
 * inflated ConstraintLayout root. For the nested block it delegates to
 * DeviceNameWithIconBinding.bind, so any failure inside that block comes from that method. A
 * missing required view stops the build at the first one found absent, while the coordinator and
 * scroll view are simply null when the layout lacks them.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class CurrentActivityBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Null when the bound layout has no R.id.coordinator view, so callers must check it before
     * use.
     */
    @Nullable
    public final CoordinatorLayout coordinator;
    @NonNull
    public final RecyclerView currentActivityFields;
    @NonNull
    public final GLSurfaceView currentActivityMap;
    @NonNull
    public final DeviceNameWithIconBinding deviceNameAndImage;
    /**
     * Null when the layout has no R.id.map_and_fields_scroll view, the same as coordinator.
     */
    @Nullable
    public final ScrollView mapAndFieldsScroll;
    @NonNull
    public final Toolbar toolbar;

    public CurrentActivityBinding(@NonNull ConstraintLayout rootView,
            @Nullable CoordinatorLayout coordinator,
            @NonNull RecyclerView currentActivityFields,
            @NonNull GLSurfaceView currentActivityMap,
            @NonNull DeviceNameWithIconBinding deviceNameAndImage,
            @Nullable ScrollView mapAndFieldsScroll, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.currentActivityFields = currentActivityFields;
        this.currentActivityMap = currentActivityMap;
        this.deviceNameAndImage = deviceNameAndImage;
        this.mapAndFieldsScroll = mapAndFieldsScroll;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CurrentActivityBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        missingId: {
            // This is an optional lookup: id is not updated and no break follows, so a null here
            // is stored rather than reported.
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, R.id.coordinator);

            id = R.id.current_activity_fields;
            RecyclerView currentActivityFields = ViewBindings.findChildViewById(rootView, id);
            if (currentActivityFields == null) {
                break missingId;
            }

            id = R.id.current_activity_map;
            GLSurfaceView currentActivityMap = ViewBindings.findChildViewById(rootView, id);
            if (currentActivityMap == null) {
                break missingId;
            }

            id = R.id.device_name_and_image;
            // Found as a plain View and then wrapped by its own binding class, which does its own
            // lookups inside that subtree.
            View deviceNameAndImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameAndImage == null) {
                break missingId;
            }
            DeviceNameWithIconBinding binding_deviceNameAndImage = DeviceNameWithIconBinding.bind(
                    deviceNameAndImage);

            // This lookup is also optional. Although id still holds R.id.device_name_and_image at
            // this point, the toolbar step sets id before it breaks, so the message stays correct.
            ScrollView mapAndFieldsScroll = ViewBindings.findChildViewById(rootView, R.id.map_and_fields_scroll);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new CurrentActivityBinding((ConstraintLayout) rootView, coordinator,
                    currentActivityFields, currentActivityMap, binding_deviceNameAndImage,
                    mapAndFieldsScroll, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
