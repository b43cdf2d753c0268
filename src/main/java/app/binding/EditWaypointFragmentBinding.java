/*
 * Gives typed, final references to the root and nine child views of the edit_waypoint_fragment
 * layout. bind looks each child up by id in a fixed order, stops at the first one that is absent
 * and reports it by resource name. When every child is found, the constructor stores them along
 * with the root cast to ConstraintLayout. inflate creates the layout without attaching it, adds it
 * to the parent if asked, then delegates to bind, so both entry points check the views the same
 * way.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditWaypointFragmentBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to ConstraintLayout; getRoot returns it with that
     * narrower type.
     */
    public final ConstraintLayout root;

    public final MaterialCardView bottomSheetContent;

    public final ComposeView composeView;

    public final CardView currentLocationButton;

    public final ImageView currentLocationIcon;

    public final CoordinatorLayout detailsBottomSheetCoordinator;

    public final FloatingActionButton layersButton;

    public final GLSurfaceView map;

    public final Button saveButton;

    public final Toolbar toolbar;

    public EditWaypointFragmentBinding(
            ConstraintLayout root,
            MaterialCardView bottomSheetContent,
            ComposeView composeView,
            CardView currentLocationButton,
            ImageView currentLocationIcon,
            CoordinatorLayout detailsBottomSheetCoordinator,
            FloatingActionButton layersButton,
            GLSurfaceView map,
            Button saveButton,
            Toolbar toolbar) {
        this.root = root;
        this.bottomSheetContent = bottomSheetContent;
        this.composeView = composeView;
        this.currentLocationButton = currentLocationButton;
        this.currentLocationIcon = currentLocationIcon;
        this.detailsBottomSheetCoordinator = detailsBottomSheetCoordinator;
        this.layersButton = layersButton;
        this.map = map;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * findChildViewById searches the descendants of rootView, not rootView itself, so rootView
     * must be the inflated layout's top view.
     */
    public static EditWaypointFragmentBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Any break skips the return and jumps past this block with id still holding the id that
        // failed; for example, if only toolbar is absent, id equals R.id.toolbar when the message
        // is built.
        missingId: {
            id = R.id.bottomSheetContent;
            // Each cast throws ClassCastException when a view with this id exists but has another
            // class, which is a different failure from the missing-view exception below.
            MaterialCardView bottomSheetContent = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetContent == null) {
                break missingId;
            }

            id = R.id.composeView;
            ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            id = R.id.currentLocationButton;
            CardView currentLocationButton = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (currentLocationButton == null) {
                break missingId;
            }

            id = R.id.currentLocationIcon;
            ImageView currentLocationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (currentLocationIcon == null) {
                break missingId;
            }

            id = R.id.detailsBottomSheetCoordinator;
            CoordinatorLayout detailsBottomSheetCoordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (detailsBottomSheetCoordinator == null) {
                break missingId;
            }

            id = R.id.layersButton;
            FloatingActionButton layersButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (layersButton == null) {
                break missingId;
            }

            id = R.id.map;
            GLSurfaceView map = (GLSurfaceView) ViewBindings.findChildViewById(rootView, id);
            if (map == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // This is reached only after all nine lookups have succeeded; the root cast still
            // throws ClassCastException if the layout's top view is not a ConstraintLayout.
            return new EditWaypointFragmentBinding((ConstraintLayout) rootView, bottomSheetContent,
                    composeView, currentLocationButton, currentLocationIcon,
                    detailsBottomSheetCoordinator, layersButton, map, saveButton, toolbar);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message,
        // and it throws if no resource has that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EditWaypointFragmentBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater take layout parameters from parent without
        // adding the view; when attachToParent is true, addView runs before bind, so the view
        // stays in parent even if bind then throws.
        View root = inflater.inflate(R.layout.edit_waypoint_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
