package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * View binding for a permission explanation item.
 */
public final class PermissionExplanationItemBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;
    public final ConstraintLayout constraintLayout;
    public final TextView primaryText;

    public PermissionExplanationItemBinding(ConstraintLayout rootView,
                                            ConstraintLayout constraintLayout, TextView primaryText) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.primaryText = primaryText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view and binding for the layout.
     *
     * @param inflater Layout inflater used to inflate the view.
     * @param parent   Parent to be used for the inflated view.
     * @param attach   {@code true} to attach the inflated view to the {@code parent}.
     * @return A new binding.
     */
    public static PermissionExplanationItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is false, and the view is added explicitly when attach is true. parent must
        // then be non-null.
        View view = inflater.inflate(R.layout.app_permission_explanation_list_item, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static PermissionExplanationItemBinding bind(View rootView) {
        // The cast runs before the lookup, so a root of the wrong type throws ClassCastException
        // even if primary_text is present.
        ConstraintLayout rootViewConvertedType = (ConstraintLayout) rootView;

        // This is the only required child. Its ID is used directly for the failure message, with
        // no id variable.
        TextView primaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.primary_text);
        if (primaryText == null) {
            String missingId = rootView.getResources().getResourceName(R.id.primary_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new PermissionExplanationItemBinding(rootViewConvertedType, rootViewConvertedType, primaryText);
    }
}
