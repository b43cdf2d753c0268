/*
 * Gives typed access to a single MapTypeHelpButton inside an already inflated root of any View
 * type. bind finds the button and throws if it is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.map.help.MapTypeHelpButton;

public final class MapTypeHelpButtonBinding implements ViewBinding {
    /**
     * Kept as a plain View, since bind never casts the root.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final MapTypeHelpButton hybridMapsButton;

    public MapTypeHelpButtonBinding(@NonNull View rootView,
            @NonNull MapTypeHelpButton hybridMapsButton) {
        this.rootView = rootView;
        this.hybridMapsButton = hybridMapsButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MapTypeHelpButtonBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        missingId: {
            // This is the only required lookup. If rootView is not a ViewGroup, or the button is
            // missing, the search returns null and the message names R.id.hybridMapsButton.
            id = R.id.hybridMapsButton;
            MapTypeHelpButton hybridMapsButton = ViewBindings.findChildViewById(rootView, id);
            if (hybridMapsButton == null) {
                break missingId;
            }

            return new MapTypeHelpButtonBinding(rootView, hybridMapsButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
