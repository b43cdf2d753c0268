/*
 * Binds one item of a map download list: a ConstraintLayout root with a name, a description, an
 * icon and a ProgressBar. inflate creates the item from its layout and passes the root to bind.
 * bind checks the four children in the order description, icon, name, progress, returning a
 * binding when all exist and otherwise throwing with the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapDownloadItemBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * Looked up first, so a layout without it is reported under this ID even if other children are
     * also missing.
     */
    public final TextView description;

    public final ImageView icon;

    public final TextView name;

    public final ProgressBar progress;

    public MapDownloadItemBinding(
            ConstraintLayout root,
            TextView description,
            ImageView icon,
            TextView name,
            ProgressBar progress) {
        this.root = root;
        this.description = description;
        this.icon = icon;
        this.name = name;
        this.progress = progress;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static MapDownloadItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the result is the item's own root, which bind then casts
        // to ConstraintLayout.
        View root = inflater.inflate(R.layout.map_download_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every child must be present and of its field's type. A wrong type fails the cast with
     * ClassCastException instead of the missing-view exception.
     */
    public static MapDownloadItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.map_download_item_description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (description != null) {
                id = R.id.map_download_item_icon;
                ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (icon == null) {
                    break missingId;
                }
                id = R.id.map_download_item_name;
                TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (name == null) {
                    break missingId;
                }
                id = R.id.map_download_item_progress;
                // The last lookup. If it succeeds, no path can reach the exception below.
                ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progress == null) {
                    break missingId;
                }

                // The root is cast only here, after all four children were found.
                return new MapDownloadItemBinding(
                        (ConstraintLayout) rootView, description, icon, name, progress);
            }
            // Reached only when the description view was absent. A later missing view exits
            // through break with its own ID already in id.
            id = R.id.map_download_item_description;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
