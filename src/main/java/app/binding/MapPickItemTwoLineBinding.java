/*
 * Binds a two-line map pick row: an icon, a title and a subtitle inside a ConstraintLayout that
 * also serves as the content layout. inflate builds the row and passes it to bind. bind resolves
 * the three children by id and throws with the name of the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binding class for map_pick_item_two_line.xml layout resource
 */
public final class MapPickItemTwoLineBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final ConstraintLayout contentLayout;
    
    @NonNull
    public final AppCompatImageView icon;
    
    @NonNull
    public final TextView subtitle;
    
    @NonNull
    public final TextView title;
    
    /**
     * When built through bind, root and contentLayout hold the same view.
     */
    public MapPickItemTwoLineBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView icon,
            @NonNull TextView subtitle, @NonNull TextView title) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    @NonNull
    public static MapPickItemTwoLineBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The content layout is the root view itself, so it is taken by cast. If rootView is
            // not a ConstraintLayout, this throws ClassCastException before any lookup runs.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            
            // Lookups run icon, subtitle, title, and the first one missing ends the block with id
            // still set to it.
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
            
            return new MapPickItemTwoLineBinding((ConstraintLayout) rootView, contentLayout, icon,
                    subtitle, title);
        }
        // Turns the failed id into its package:type/name string for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates with the parent only for layout params, then attaches when asked; attachToParent as
     * true requires a non-null parent.
     */
    @NonNull
    public static MapPickItemTwoLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(com.garmin.android.apps.explore.R.layout.map_pick_item_two_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
