/*
 * Binds one entry of the external navigation app chooser: a ConstraintLayout root with an icon and
 * a label. The flow is inflate, an optional attach by hand, then bind. bind requires both children
 * by id and otherwise throws a NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExternalNavigationChooserItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatImageView appIcon;

    public final TextView appLabel;

    public ExternalNavigationChooserItemBinding(ConstraintLayout rootView,
            AppCompatImageView appIcon, TextView appLabel) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appLabel = appLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ExternalNavigationChooserItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false. It is still passed to inflate so
        // the root gets layout params from it.
        View view = inflater.inflate(R.layout.external_navigation_chooser_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ExternalNavigationChooserItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The icon is searched first, so when both views are missing the message names the
            // icon id.
            id = R.id.external_navigation_app_icon;
            AppCompatImageView appIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (appIcon != null) {
                id = R.id.external_navigation_app_label;
                TextView appLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (appLabel != null) {
                    // The root cast happens last. A root that is not a ConstraintLayout throws
                    // ClassCastException instead of the NullPointerException used for missing
                    // children.
                    return new ExternalNavigationChooserItemBinding((ConstraintLayout) rootView, appIcon, appLabel);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
