/*
 * Holds typed references to a map screen: a locate-me button, the GL map surface, a padding view,
 * a card sheet, a point details panel and a toolbar. bind takes an already inflated
 * ConstraintLayout root and looks up six children by id in a fixed order. It wraps the point
 * details view in a nested MapPickItemBinding and throws a NullPointerException naming the first
 * missing id. The constructor stores every reference in a final field.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;

public final class MapLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageButton locateMeButton;

    /**
     * The map is drawn on a GLSurfaceView; the view under id map must be of that type, or the cast
     * in bind throws ClassCastException.
     */
    @NonNull
    public final GLSurfaceView map;

    /**
     * Typed as a plain View and bound from mapPriroVexPaddingView, so a view of any class with
     * that id satisfies it.
     */
    @NonNull
    public final View priroVexPadding;

    /**
     * Bound from the id mapPriroVexSheet, which must be a MaterialCardView.
     */
    @NonNull
    public final MaterialCardView priroVexSheet;

    /**
     * A nested binding for the layout under id pointDetails, so its children are reached through
     * this field.
     */
    @NonNull
    public final MapPickItemBinding pointDetails;

    @NonNull
    public final Toolbar toolbar;

    public MapLayoutBinding(@NonNull ConstraintLayout rootView,
                            @NonNull AppCompatImageButton locateMeButton,
                            @NonNull GLSurfaceView map,
                            @NonNull View priroVexPadding,
                            @NonNull MaterialCardView priroVexSheet,
                            @NonNull MapPickItemBinding pointDetails,
                            @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.locateMeButton = locateMeButton;
        this.map = map;
        this.priroVexPadding = priroVexPadding;
        this.priroVexSheet = priroVexSheet;
        this.pointDetails = pointDetails;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MapLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is locateMeButton, map, mapPriroVexPaddingView, mapPriroVexSheet,
        // pointDetails, toolbar. Each null result exits with id still set, so the exception names
        // the first gap.
        missingId: {
            id = R.id.locateMeButton;
            AppCompatImageButton locateMeButton = ViewBindings.findChildViewById(rootView, id);
            if (locateMeButton == null) {
                break missingId;
            }

            id = R.id.map;
            GLSurfaceView map = ViewBindings.findChildViewById(rootView, id);
            if (map == null) {
                break missingId;
            }

            id = R.id.mapPriroVexPaddingView;
            View priroVexPadding = ViewBindings.findChildViewById(rootView, id);
            if (priroVexPadding == null) {
                break missingId;
            }

            id = R.id.mapPriroVexSheet;
            MaterialCardView priroVexSheet = ViewBindings.findChildViewById(rootView, id);
            if (priroVexSheet == null) {
                break missingId;
            }

            id = R.id.pointDetails;
            // Fetched as a plain View because it is wrapped in its own binding below.
            View pointDetails = ViewBindings.findChildViewById(rootView, id);
            if (pointDetails == null) {
                break missingId;
            }
            // MapPickItemBinding.bind does its own lookups inside pointDetails before the toolbar
            // is searched, so a failure inside that layout surfaces from there first.
            MapPickItemBinding binding_pointDetails = MapPickItemBinding.bind(pointDetails);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new MapLayoutBinding((ConstraintLayout) rootView, locateMeButton, map,
                    priroVexPadding, priroVexSheet, binding_pointDetails,
                    toolbar);
        }
        // id is the last id tried, which is the one that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
