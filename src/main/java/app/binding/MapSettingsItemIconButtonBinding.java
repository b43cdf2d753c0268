/*
 * Binds the map_settings_item_icon_button layout, exposing an icon, a title, a subtitle and the
 * root layout under a second name. inflate creates the tree and passes it to bind. bind casts the
 * root first and then looks up the icon, subtitle and title in that order, returning a binding
 * only when all three are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapSettingsItemIconButtonBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * This is the same view as rootView; bind sets both from one cast of the root.
     */
    public final ConstraintLayout container;

    public final AppCompatImageView icon;

    public final TextView subtitle;

    public final TextView title;

    public MapSettingsItemIconButtonBinding(ConstraintLayout rootView,
                                            ConstraintLayout container,
                                            AppCompatImageView icon, TextView subtitle,
                                            TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MapSettingsItemIconButtonBinding inflate(LayoutInflater inflater,
                                                           ViewGroup parent, boolean attachToParent) {
        // The fully qualified R here and in bind is the same class as the imported R, so these IDs
        // resolve exactly like the short forms.
        View root = inflater.inflate(com.garmin.android.apps.explore.R.layout.map_settings_item_icon_button, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MapSettingsItemIconButtonBinding bind(View rootView) {

        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException before any missing-view check.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = com.garmin.android.apps.explore.R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new MapSettingsItemIconButtonBinding((ConstraintLayout) rootView, container, icon, subtitle,
                    title);
        }
        // If the icon is found but the subtitle is not, id still holds R.id.subtitle here and the
        // message names subtitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
