/*
 * Gives typed, final references to a LinearLayout root and one text view from the
 * application_version_list_item layout. bind looks up the single child and throws a
 * NullPointerException naming its id if it is absent. inflate creates the layout unattached, adds
 * it to parent if asked, and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VersionListItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView versionValue;

    public VersionListItemBinding(LinearLayout root, TextView versionValue) {
        this.root = root;
        this.versionValue = versionValue;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The child is searched for among the descendants of rootView only, so the root itself can
     * never match version_value.
     */
    public static VersionListItemBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.version_value;
            TextView versionValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (versionValue == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top view is not a
            // LinearLayout.
            return new VersionListItemBinding((LinearLayout) rootView, versionValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static VersionListItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout resource name does not follow the class name; with false, parent supplies
        // only layout parameters.
        View root = inflater.inflate(R.layout.application_version_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
