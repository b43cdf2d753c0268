/*
 * Binds a ConstraintLayout root that contains an included layout and a toolbar. bind finds the
 * included layout's view by id and wraps it in a CollectionBinding, then finds the toolbar. Any
 * missing view stops binding with a NullPointerException naming its id. The constructor stores the
 * root, the nested binding and the toolbar in final fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class IncludeToolbarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A nested binding for the layout included under id include, so callers reach its children
     * through it.
     */
    @NonNull
    public final CollectionBinding includedLayout;

    @NonNull
    public final Toolbar toolbar;

    public IncludeToolbarBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull CollectionBinding includedLayout,
                                 @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.includedLayout = includedLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static IncludeToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.include;
            // Fetched as a plain View because it is wrapped in its own binding, not used directly.
            View includedLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (includedLayoutView == null) {
                break missingId;
            }
            // CollectionBinding.bind runs before the toolbar lookup, so any failure inside the
            // included layout surfaces first, even if the toolbar is also missing.
            CollectionBinding binding_includedLayout =
                    CollectionBinding.bind(includedLayoutView);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new IncludeToolbarBinding((ConstraintLayout) rootView, binding_includedLayout,
                    toolbar);
        }
        // id is left at whichever lookup in this method returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
