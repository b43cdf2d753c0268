/*
 * Binds the preset_message_list_item layout, whose root is a MaterialCardView containing a
 * ConstraintLayout and two text views. inflate creates the tree and passes it to bind. bind looks
 * up message, presetListItem and presetRecipients in that order and returns a binding only when
 * all three exist; otherwise it throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;

public final class PresetMessageListItemBinding implements ViewBinding {

    public final MaterialCardView rootView;

    public final TextView message;

    /**
     * This is a descendant of the card found by its own ID, not the root; rootView is the card
     * itself.
     */
    public final ConstraintLayout presetListItem;

    public final TextView presetRecipients;

    public PresetMessageListItemBinding(MaterialCardView rootView, TextView message,
                                        ConstraintLayout presetListItem,
                                        TextView presetRecipients) {
        this.rootView = rootView;
        this.message = message;
        this.presetListItem = presetListItem;
        this.presetRecipients = presetRecipients;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static PresetMessageListItemBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // The root is inflated with attachToRoot false, so it can be returned unattached; addView
        // runs only when attachToParent is true.
        View root = inflater.inflate(com.garmin.android.apps.explore.R.layout.preset_message_list_item, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PresetMessageListItemBinding bind(View rootView) {

        int id;
        missingId:
        {
            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // The fully qualified R is the same class as the imported one; only the written form
            // differs, not the resource.
            id = com.garmin.android.apps.explore.R.id.presetListItem;
            ConstraintLayout presetListItem = ViewBindings.findChildViewById(rootView, id);
            if (presetListItem == null) {
                break missingId;
            }

            id = com.garmin.android.apps.explore.R.id.presetRecipients;
            TextView presetRecipients = ViewBindings.findChildViewById(rootView, id);
            if (presetRecipients == null) {
                break missingId;
            }

            // The card cast happens last, so a root of the wrong type fails with
            // ClassCastException only after every child was found.
            return new PresetMessageListItemBinding((MaterialCardView) rootView, message, presetListItem,
                    presetRecipients);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
