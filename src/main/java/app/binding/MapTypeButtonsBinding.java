/*
 * Holds typed references to two map-type help buttons, one for satellite and one for USGS quad.
 * bind finds both by id under the given root and throws a NullPointerException naming the first
 * one missing. The root is stored as a plain View, with no cast, so any view type can serve as the
 * root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.map.help.MapTypeHelpButton;

public final class MapTypeButtonsBinding implements ViewBinding {
    /**
     * Kept as the View passed to bind; getRoot returns it unchanged.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final MapTypeHelpButton satelliteButton;

    @NonNull
    public final MapTypeHelpButton usgsQuadButton;

    public MapTypeButtonsBinding(@NonNull View rootView,
                                 @NonNull MapTypeHelpButton satelliteButton,
                                 @NonNull MapTypeHelpButton usgsQuadButton) {
        this.rootView = rootView;
        this.satelliteButton = satelliteButton;
        this.usgsQuadButton = usgsQuadButton;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MapTypeButtonsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // satelliteButton is checked first, so if both buttons are absent the message names
            // it.
            id = R.id.satelliteButton;
            MapTypeHelpButton satelliteButton = ViewBindings.findChildViewById(rootView, id);
            if (satelliteButton == null) {
                break missingId;
            }

            id = R.id.usgsQuadButton;
            MapTypeHelpButton usgsQuadButton = ViewBindings.findChildViewById(rootView, id);
            if (usgsQuadButton == null) {
                break missingId;
            }

            // rootView goes in uncast, unlike layouts whose root type is fixed.
            return new MapTypeButtonsBinding(rootView, satelliteButton, usgsQuadButton);
        }
        // The failing numeric id is resolved to a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
