/*
 * Binds a region header: one text showing a location string inside a FrameLayout. inflate builds
 * the header from the account creation region header layout and calls bind. bind finds the text by
 * id and throws with that id's resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binding class for account_creation_region_header.xml layout resource
 */
public final class RegionHeaderBinding implements ViewBinding {
    
    @NonNull
    public final FrameLayout root;
    
    /**
     * The field name differs from its id, locationListItemDisplayString, so a layout edit must
     * keep that id, not the field name.
     */
    @NonNull
    public final TextView locationDisplayString;
    
    public RegionHeaderBinding(@NonNull FrameLayout root, @NonNull TextView locationDisplayString) {
        this.root = root;
        this.locationDisplayString = locationDisplayString;
    }
    
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
    
    /**
     * A single lookup, so any failure names that one id. rootView must be a FrameLayout, or the
     * cast throws ClassCastException.
     */
    @NonNull
    public static RegionHeaderBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.locationListItemDisplayString;
            TextView locationDisplayString = ViewBindings.findChildViewById(rootView, id);
            if (locationDisplayString == null) {
                break missingId;
            }

            return new RegionHeaderBinding((FrameLayout) rootView, locationDisplayString);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates with the parent for layout params but without attaching, then adds the header only
     * on request; attachToParent as true requires a non-null parent.
     */
    @NonNull
    public static RegionHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_creation_region_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
