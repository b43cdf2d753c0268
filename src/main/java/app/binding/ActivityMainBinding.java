/*
 * Builds a typed holder for the main screen's views. inflate loads the activity_main layout and
 * hands its root to bind, which looks up each required child by id and passes the results to the
 * constructor, where they are stored in final fields. bind checks the children in a fixed order
 * and throws at the first one that is absent, so a binding returned by bind has every field set.
 * The root view fills two fields: rootLayout and navContainer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import ui.devices.syncstatus.SyncStatusView;

/**
 * A view binding class for activity_main.xml
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The inflated top-level view, which getRoot returns; bind requires it to be a LinearLayout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final BottomNavigationView bottomNavigationView;

    /**
     * This is the same object as rootLayout, because bind casts the root view into it instead of
     * looking up a child.
     */
    @NonNull
    public final LinearLayout navContainer;

    @NonNull
    public final CoordinatorLayout navContainerCoordinator;

    @NonNull
    public final SyncStatusView syncStatusView;

    public ActivityMainBinding(@NonNull LinearLayout rootView,
                               @NonNull BottomNavigationView bottomNavigationView,
                               @NonNull LinearLayout navContainer,
                               @NonNull CoordinatorLayout navContainerCoordinator,
                               @NonNull SyncStatusView syncStatusView) {
        this.rootLayout = rootView;
        this.bottomNavigationView = bottomNavigationView;
        this.navContainer = navContainer;
        this.navContainerCoordinator = navContainerCoordinator;
        this.syncStatusView = syncStatusView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout params from a parent and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is false here even when a parent is given, so the parent only supplies
        // layout params and inflate returns the layout's own root. If attachToParent is true,
        // parent must be non-null because addView is called on it.
        View rootView = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block sends every failed lookup straight to the error path, with id still
        // holding the id being searched. For example, if bottom_navigation_view is found but
        // exploreNavContainerCoordinator is not, id holds the coordinator's id and the exception
        // names it.
        missingId: {
            id = R.id.bottom_navigation_view;
            BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigationView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            LinearLayout navContainer = (LinearLayout) rootView;

            id = R.id.exploreNavContainerCoordinator;
            CoordinatorLayout navContainerCoordinator = ViewBindings.findChildViewById(rootView, id);
            if (navContainerCoordinator == null) {
                break missingId;
            }

            id = R.id.syncStatusView;
            SyncStatusView syncStatusView = ViewBindings.findChildViewById(rootView, id);
            if (syncStatusView == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, bottomNavigationView,
                    navContainer, navContainerCoordinator, syncStatusView);
        }
        // getResourceName turns the numeric id into its resource name, so the exception message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
