/*
 * Binds a screen with a Material app bar, a collapsing toolbar, a floating action button, a next
 * button, a nested scroll area and a nested link-and-toggle block. bind takes an already inflated
 * ConstraintLayout root, resolves seven children in a fixed order and delegates the nested block
 * to LinkToggleBinding.bind. The root doubles as appbarLayout, so that field and rootView are
 * always the same object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MainAppBarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppBarLayout appbar;
    @NonNull
    public final ConstraintLayout appbarLayout;
    @NonNull
    public final FloatingActionButton fab;
    /**
     * A nested binding holder built from the linkAndToggle subtree rather than a View.
     */
    @NonNull
    public final LinkToggleBinding linkAndToggle;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    public MainAppBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appbar, @NonNull ConstraintLayout appbarLayout,
            @NonNull FloatingActionButton fab, @NonNull LinkToggleBinding linkAndToggle,
            @NonNull Button nextButton, @NonNull NestedScrollView scrollView,
            @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.appbarLayout = appbarLayout;
        this.fab = fab;
        this.linkAndToggle = linkAndToggle;
        this.nextButton = nextButton;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainAppBarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        // Every required lookup sets id just before searching, so a break always leaves id on the
        // view that was not found. The order is appbar, fab, linkAndToggle, nextButton,
        // scroll_view, toolbar, toolbar_layout.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            // Cast rather than looked up, so this step cannot break out; a root that is not a
            // ConstraintLayout throws ClassCastException here, before fab is searched.
            ConstraintLayout appbarLayout = (ConstraintLayout) rootView;

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.linkAndToggle;
            View linkAndToggle = ViewBindings.findChildViewById(rootView, id);
            if (linkAndToggle == null) {
                break missingId;
            }
            // Runs only after the nested root is found. If LinkToggleBinding.bind throws, the
            // exception comes from that method and not from the missingId path below.
            LinkToggleBinding binding_linkAndToggle = LinkToggleBinding.bind(linkAndToggle);

            id = R.id.nextButton;
            Button nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            return new MainAppBarBinding((ConstraintLayout) rootView, appbar, appbarLayout, fab,
                    binding_linkAndToggle, nextButton, scrollView, toolbar, toolbarLayout);
        }
        // For example, if toolbar is absent but appbar through scroll_view exist, id is
        // R.id.toolbar here and the message carries that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
