/*
 * Binds a MaterialCardView root that holds a background image, a small image, and primary and
 * secondary labels. inflate builds the card from its layout and passes the new root to bind. bind
 * finds the four children in a fixed order and returns a binding only if all of them exist. The
 * first ID not found is named in a NullPointerException, and the root must be a MaterialCardView
 * for the final cast to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InreachFeatureItemBinding implements ViewBinding {
    /**
     * The card itself, returned by getRoot. The four child fields are found below it.
     */
    public final MaterialCardView root;

    public final AppCompatImageView backgroundImage;

    public final TextView primaryLabel;

    public final TextView secondaryLabel;

    public final AppCompatImageView smallImage;

    public InreachFeatureItemBinding(
            MaterialCardView root,
            AppCompatImageView backgroundImage,
            TextView primaryLabel,
            TextView secondaryLabel,
            AppCompatImageView smallImage) {
        this.root = root;
        this.backgroundImage = backgroundImage;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.smallImage = smallImage;
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }

    public static InreachFeatureItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the card, not parent. bind then casts
        // that view to MaterialCardView.
        View root = inflater.inflate(R.layout.inreach_feature_item, parent, false);
        // The card is attached only after inflation, so inflate returns the same card whether or
        // not it is attached. With true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are found in this order: background image, primary label, secondary label, small
     * image. The search stops at the first one missing.
     */
    public static InreachFeatureItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.inreach_feature_background_image;
            // This is the first required view. If it is missing, control leaves through the end of
            // the if below rather than through a break.
            AppCompatImageView backgroundImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage != null) {
                id = R.id.inreach_feature_primary_label;
                TextView primaryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (primaryLabel == null) {
                    break missingId;
                }
                id = R.id.inreach_feature_secondary_label;
                TextView secondaryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (secondaryLabel == null) {
                    break missingId;
                }
                id = R.id.inreach_feature_small_image;
                AppCompatImageView smallImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (smallImage == null) {
                    break missingId;
                }

                // The root is cast last, so a wrong root type surfaces only after all four
                // children were found.
                return new InreachFeatureItemBinding(
                        (MaterialCardView) rootView,
                        backgroundImage,
                        primaryLabel,
                        secondaryLabel,
                        smallImage);
            }
            // Reached only when the background image was not found, so the message names that ID.
            id = R.id.inreach_feature_background_image;
        }
        // id holds the ID that failed, and getResourceName expands it to the full resource name
        // used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
