/*
 * Binds an inflated ConstraintLayout holding a FrameLayout and a Toolbar, resolving both by id in
 * bind and exposing them as final fields. A binding that bind returns has both children non-null;
 * otherwise bind throws naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * View binding for the GNCS fragment screen.
 */
public final class GncsFragmentBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;

    public final FrameLayout gncsFragment;
    public final Toolbar toolbar;

    public GncsFragmentBinding(ConstraintLayout rootView, FrameLayout gncsFragment,
                               Toolbar toolbar) {
        this.rootView = rootView;
        this.gncsFragment = gncsFragment;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static GncsFragmentBinding bind(View rootView) {
        // Lookups run gncsFragment, then toolbar; id keeps whichever was tried last, so the
        // exception below reports the first view not found.
        int id;
        id = R.id.gncsFragment;
        FrameLayout gncsFragment = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (gncsFragment != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // Casting the root to ConstraintLayout here throws ClassCastException if the
                // layout root is another type.
                return new GncsFragmentBinding((ConstraintLayout) rootView, gncsFragment, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
