/*
 * Gives typed, final references to a ConstraintLayout root, an image view and a placeholder text
 * view from the no_wi_fi_networks layout. bind looks up the image first, then the text, and throws
 * a NullPointerException naming the first id it cannot find. inflate creates the layout
 * unattached, optionally adds it to parent, and delegates to bind.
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

public final class NoWifiNetworksBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final AppCompatImageView noWifiNetworksImage;

    public final TextView placeHolderText;

    public NoWifiNetworksBinding(ConstraintLayout root, AppCompatImageView noWifiNetworksImage,
            TextView placeHolderText) {
        this.root = root;
        this.noWifiNetworksImage = noWifiNetworksImage;
        this.placeHolderText = placeHolderText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * rootView must be the layout's top view, because only its descendants are searched.
     */
    public static NoWifiNetworksBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // A break leaves the block with id still holding the failed lookup; if both children are
        // absent, the image id is the one reported, because it is checked first.
        missingId: {
            id = R.id.no_wifi_networks_image;
            AppCompatImageView noWifiNetworksImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (noWifiNetworksImage == null) {
                break missingId;
            }

            id = R.id.placeHolderText;
            TextView placeHolderText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (placeHolderText == null) {
                break missingId;
            }

            // The root cast runs only after both children are found and throws ClassCastException
            // if the top view is not a ConstraintLayout.
            return new NoWifiNetworksBinding((ConstraintLayout) rootView, noWifiNetworksImage, placeHolderText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NoWifiNetworksBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The layout resource is no_wi_fi_networks, which does not follow the class name, so find
        // it by this constant and not by the class name.
        View root = inflater.inflate(R.layout.no_wi_fi_networks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
