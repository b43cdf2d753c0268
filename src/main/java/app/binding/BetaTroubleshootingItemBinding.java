/*
 * Wraps a card-shaped list item holding a title, a message and two buttons, so callers get typed
 * views after a single lookup pass. inflate builds the view tree from the beta troubleshooting
 * layout and passes it to bind. bind finds each child by id and throws as soon as one is absent. A
 * caller can also call bind directly on a view tree it already has. The binding keeps no state
 * beyond view references that are fixed at construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding class for beta_troubleshooting_item.xml layout resource
 */
public final class BetaTroubleshootingItemBinding implements ViewBinding {
    
    @NonNull
    public final MaterialCardView root;
    
    @NonNull
    public final MaterialButton button0;
    
    @NonNull
    public final MaterialButton button1;
    
    @NonNull
    public final MaterialCardView card;
    
    @NonNull
    public final TextView message;
    
    @NonNull
    public final TextView title;
    
    /**
     * Stores the views exactly as given; when built through bind, root and card are the same view.
     */
    public BetaTroubleshootingItemBinding(@NonNull MaterialCardView root,
            @NonNull MaterialButton button0, @NonNull MaterialButton button1,
            @NonNull MaterialCardView card, @NonNull TextView message, @NonNull TextView title) {
        this.root = root;
        this.button0 = button0;
        this.button1 = button1;
        this.card = card;
        this.message = message;
        this.title = title;
    }
    
    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }
    
    /**
     * Checks the views in a fixed order and stops at the first one that is absent, so only that id
     * appears in the exception. rootView must be a MaterialCardView, or the casts throw
     * ClassCastException.
     */
    @NonNull
    public static BetaTroubleshootingItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.button0;
            MaterialButton button0 = ViewBindings.findChildViewById(rootView, id);
            if (button0 == null) {
                break missingId;
            }
            
            id = R.id.button1;
            MaterialButton button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }
            
            // card is the root itself rather than a child, so it needs no lookup and no null
            // check.
            MaterialCardView card = (MaterialCardView) rootView;
            
            id = com.garmin.android.gncs.R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            
            return new BetaTroubleshootingItemBinding((MaterialCardView) rootView, button0, button1, card,
                    message, title);
        }
        // id still holds the id of the lookup that failed, and getResourceName turns it into its
        // full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates with the parent only so layout params are resolved against it, then attaches the
     * view separately. Passing attachToParent as true with a null parent makes addView throw.
     */
    @NonNull
    public static BetaTroubleshootingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.beta_troubleshooting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
